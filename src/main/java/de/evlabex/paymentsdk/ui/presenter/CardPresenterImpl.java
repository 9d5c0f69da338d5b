/*
 * Runs a card payment form. init copies the payment's settings into fields, and setupUI must run
 * after it because it reads them. setupUI then shows one of three screens: the full card form, a
 * security-code-only form, or no form at all with a silent payment. The view reports each edit
 * through before/after text callbacks, which share the detected card type, the previous number and
 * the notification flag. Those callbacks reformat, trim and check the input as the user types.
 * makeTransaction builds a CardBundle and passes it to a TransactionExecutor, and calls that drive
 * the animated card run only when the view is an AnimatedCardView.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.DateUtil;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.ui.TextHelper;
import de.evlabex.paymentsdk.helpers.validator.CardInputValidator;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.TransactionExecutor;
import de.evlabex.paymentsdk.ui.view.AnimatedCardView;
import de.evlabex.paymentsdk.ui.view.BaseView;
import de.evlabex.paymentsdk.ui.view.CardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Fields such as pageStyle, payment, locale, parentTransactionId and transactionType are not
 * declared here, so they come from UIPresenterImpl.
 */
public class CardPresenterImpl extends UIPresenterImpl implements CardPresenter {

    private CardView cardView;
    /**
     * previousCardType is captured in cardNumberBeforeTextChanged so that cardNumberTextChanged
     * can tell when an edit changed the detected brand.
     */
    private CardType cardType, previousCardType;
    /**
     * maskedAccountNumber and cardTokenId are filled from the payment's card token in init and
     * stay null without one. previousCardNumber holds the pre-edit number with whitespace removed.
     */
    private String maskedAccountNumber, previousCardNumber, cardTokenId;
    /**
     * Stays null until setupUI calls loadSupportedCardTypes, and every detectCard call receives
     * it.
     */
    private Set<CardType> supportedCardTypes;

    //flags
    private boolean cardNumberNotified = true;
    /**
     * Set in setupUI. It chooses which security-code check validateSecurityCode applies.
     */
    private boolean securityCodeOnly;
    /**
     * appendSlashEnabled mirrors the last expDateBeforeTextChanged argument. maskedNumberShown
     * stops fillCardBundle from sending a typed card number once a masked one is displayed.
     */
    private boolean appendSlashEnabled, animated, requireSecurityCode, maskedNumberShown;

    /**
     * The view must also implement CardView or the cast throws ClassCastException. Whether the
     * animated calls run is fixed here, once.
     */
    public CardPresenterImpl(BaseView view) {
        super(view);
        cardView = (CardView) view;
        if (cardView instanceof AnimatedCardView) {
            animated = true;
        }
    }

    @Override
    public void init(PaymentPageStyle paymentPageStyle, PaymentPageStyle secondaryPaymentPageStyle, EvlabexPayment payment, String deviceLocale) {
        this.pageStyle = paymentPageStyle;
        this.secondaryPageStyle = secondaryPaymentPageStyle;
        this.payment = payment;
        this.locale = deviceLocale;
        this.parentTransactionId = this.payment.getParentTransactionID();
        this.transactionType = this.payment.getTransactionType();
        // The payment must be an EvlabexCardPayment, otherwise this cast throws.
        this.requireSecurityCode = ((EvlabexCardPayment) this.payment).isRequireSecurityCode();

        // A token is optional. Without one, cardTokenId stays null, which is one of the conditions
        // for showing the full form.
        if (((EvlabexCardPayment) this.payment).getCardToken() != null) {
            this.cardTokenId = ((EvlabexCardPayment) this.payment).getCardToken().getTokenId();
            this.maskedAccountNumber = ((EvlabexCardPayment) this.payment).getCardToken().getMaskedAccountNumber();
        }
    }

    @Override
    public void setupUI() {
        // When neither the full form nor a security code is needed, no form is shown and the
        // payment starts silently.
        if (requiresCardInput()) {
            if (isFullUiRequired()) {
                this.securityCodeOnly = false;
                cardView.setupWholeUI(pageStyle, secondaryPageStyle);
            } else {
                //otherwise only sec code field and some info about payment will be displayed
                this.securityCodeOnly = true;
                cardView.setupSecurityCodeOnlyUI(pageStyle, secondaryPageStyle);
            }
            loadSupportedCardTypes();
            // A tokenization with amount 0 has nothing to charge, so the amount is hidden. The
            // comparison goes through floatValue.
            if (payment.getTransactionType() == EvlabexTransactionType.TOKENIZE && payment.getAmount().floatValue() == 0F)
                cardView.hideAmount();
            // Scanning is offered only when a new card is being entered, so it is hidden when a
            // token or a parent transaction supplies the card.
            if (cardTokenId != null || parentTransactionId != null) {
                cardView.hideScanButton();
            }
        } else {
            //no card input is needed, so the payment is made without showing the form
            cardView.invokeSilentPayment();
            showProgressDialog(pageStyle.loadingDialogMessageText);
        }
    }

    @Override
    public void checkIfTransactionReferenced() {
        // Referenced types need a parent transaction id, so the view is told when it is missing.
        if (isReferencedTransaction() && parentTransactionId == null) {
            cardView.onErrorParentTransactionIDNotSet();
        }
    }

    @Override
    public void checkIfShowMaskedCardNumber() {
        // The masked number from the token takes priority over building one from the token id.
        if (!TextHelper.isEmpty(maskedAccountNumber)) {
            cardView.showMaskedCardNumber(maskedAccountNumber);
            maskedNumberShown = true;
        } else if (!TextHelper.isEmpty(cardTokenId) && cardTokenId.length() >= 4) {
            //mask everything but the last four characters
            String cardNo = cardTokenId;
            // Example: a token id of 10 characters ending in "WXYZ" becomes "******WXYZ" after the
            // next two steps.
            String last4 = cardNo.substring(cardNo.length() - 4, cardNo.length());
            cardNo = cardNo.replaceAll(".", "*");
            cardNo = cardNo.substring(0, cardNo.length() - 4) + last4;

            //add spaces between groups
            List<String> splitedArray = new ArrayList<>();
            String group;
            // The loop bound shrinks as groups are cut off, so the loop can stop with up to four
            // characters still left. The leftover append below handles them either way. For
            // "******WXYZ" the groups are "****" and "**WX", the remainder is "YZ", and the result
            // is "**** **WX YZ".
            for (int i = 0; i < cardNo.length(); i++) {
                if (cardNo.length() > 3) {
                    group = cardNo.substring(0, 4);
                    splitedArray.add(group);
                    cardNo = cardNo.substring(4, cardNo.length());
                }
            }
            String groupedCardNo = "";
            for (int j = 0; j < splitedArray.size(); j++) {
                groupedCardNo = groupedCardNo + " " + splitedArray.get(j);
            }

            //append the characters that are left over
            if (cardNo.length() > 0)
                groupedCardNo = groupedCardNo + " " + cardNo;
            cardView.showMaskedCardNumber(groupedCardNo.trim());
            maskedNumberShown = true;
        } else {
            // Neither a masked number nor a token id of at least four characters exists, so the
            // number field is hidden.
            cardView.hideCardNumberField();
        }
    }

    @Override
    public void onPayButtonClicked() {
        // The mode chosen in setupUI decides which fields the view checks.
        cardView.validateUserInput(pageStyle, securityCodeOnly);
    }

    @Override
    public void makeTransaction(TransactionExecutor transactionExecutor, boolean securityCodeOnly, String lastName, String cardDate, String securityCode, String cardNumber) {
        // This local shadows the payment field, cast to the card subtype.
        EvlabexCardPayment payment = (EvlabexCardPayment) this.payment;
        // The pay button is disabled before the request is built, so repeated clicks do not start
        // a second transaction while this one is sent.
        cardView.disablePayButton();
        CardBundle cardBundle = new CardBundle();
        //referenced transactions are made without 3D
        if (isReferencedTransaction()) {
            // Referenced transactions are sent with 3D turned off.
            payment.setAttempt3d(false);

        }
        //if securityCodeOnly == true, the entered card fields are not added
        if (!securityCodeOnly) {
            // The securityCodeOnly parameter shadows the field. When it is true the bundle stays
            // empty, including the security code, and is converted as it is.
            fillCardBundle(cardBundle, lastName, cardDate, securityCode, cardNumber);
        }
        // The payment and the bundle are merged into one card object for the executor.
        transactionExecutor.makeTransaction(EvlabexPaymentConverter.convertToCardObject(payment, cardBundle), payment);
    }

    /**
     * Each value is set only when it is non-empty, so blank inputs leave the bundle's defaults.
     * The bundle itself is returned, and the caller ignores the return value.
     */
    private CardBundle fillCardBundle(CardBundle cardBundle, String lastName, String cardDate, String cardSecurityCode, String cardNumber) {
        if (!TextHelper.isEmpty(lastName))
            cardBundle.setLastName(lastName);
        if (!TextHelper.isEmpty(cardDate))
            cardBundle.setCardDate(cardDate);
        if (!TextHelper.isEmpty(cardSecurityCode))
            cardBundle.setCardSecurityCode(cardSecurityCode);

        // The brand is detected from the typed number against the supported types, so it always
        // matches the number that is sent.
        if (!maskedNumberShown && !TextHelper.isEmpty(cardNumber)) {
            cardBundle.setCardNumber(cardNumber);
            CardType cardType = CardTypeUtil.detectCard(cardNumber, supportedCardTypes);
            cardBundle.setCardBrand(cardType.getName());
        }
        return cardBundle;
    }

    @Override
    public void onCardScannerResponse(CardScannerHelper.CardScannerDataBundle dataBundle) {

        String cardNumber = dataBundle.getCardNumber();

        // Spaces from the scanner are removed before the number reaches the view.
        if (cardNumber != null)
            cardView.cardNumberSetText(cardNumber.replaceAll(" ", ""));

        // A month or year of 0 means the scanner found no expiry, and then the date is skipped.
        if (dataBundle.getExpMonth() != 0 && dataBundle.getExpYear() != 0) {
            String expMonth = dataBundle.getExpMonth() + "";
            String expYear = dataBundle.getExpYear() + "";

            // The animated view expects MM/YY. For example, month 3 and year 2031 become "03/31",
            // while the plain view gets "3/2031".
            if (animated) {
                if (expMonth.length() == 1)
                    expMonth = "0" + expMonth;
                if (expYear.length() == 4)
                    expYear = expYear.substring(2);
            }

            String expirationDate = expMonth + "/" + expYear;

            if (expirationDate.trim().length() > 1)
                cardView.expDateSetDate(expirationDate.trim());
        }
        String cvc = dataBundle.getCvc();
        if (cvc != null)
            cardView.secCodeSetText(cvc);
    }

    @Override
    public void onScanButtonClicked() {
        //invoke scanner with the locale
        cardView.startScanner(locale);
    }

    @Override
    public void hideScanButton() {
        cardView.hideScanButton();
    }

    @Override
    public void showScanButton() {
        cardView.showScanButton();
    }

    @Override
    public void securityCodeFieldSelected() {
        // Only the animated card has a back side to show, so the plain view does nothing here.
        if(animated) {
            ((AnimatedCardView) cardView).selectSecurityCode();
            ((AnimatedCardView) cardView).animateCardBack();
        }
    }

    @Override
    public void cardHolderFieldSelected() {
        //cardHolder field is now selected
        onCardHolderSelected();
    }

    @Override
    public void cardNumberFieldSelected() {
        //cardNumber field is now selected
        onCardNumberSelected();
    }

    @Override
    public void expDateFieldSelected() {
        //expDate field is now selected
        onExpDateSelected();
    }

    public void securityCodeLabelClicked() {

    }

    @Override
    public void cardNumberLabelClicked() {
        //will perform same action as selecting cardNumberField
        onCardNumberSelected();
    }

    @Override
    public void cardHolderLabelClicked() {
        //will perform same action as selecting cardHolderField
        onCardHolderSelected();
    }

    @Override
    public void expDateLabelClicked() {
        //will perform same action as selecting expDateField
        onExpDateSelected();
    }

    @Override
    public void cardExpDateTextChanged(String text) {

        // Month auto-correction runs only for the animated view. "5" becomes "05", but "1" and "0"
        // stay as they are because 10 to 12 and 01 to 09 can still follow. A two-digit month
        // outside 1 to 12, such as "13" or "00", is cut back to its first digit.
        if (animated) {
            try {
                int value = Integer.parseInt(text);
                if (text.length() == 1 && value > 1) {
                    text = "0" + text;
                    ((AnimatedCardView) cardView).updateExpDate(text);
                } else if (text.length() == 2 && (value > 12 || value < 1)) {
                    text = text.substring(0, 1);
                    ((AnimatedCardView) cardView).updateExpDate(text);
                }
            } catch (NumberFormatException e) {

            }

            //check second value
            if (text.matches("\\d{2}/\\d"))
                try {
                    // A year whose first digit is 0 is rejected. For example, "12/0" becomes
                    // "12/".
                    int value = Integer.parseInt(text.substring(text.indexOf("/") + 1));
                    if (value < 1) {
                        text = text.substring(0, text.length() - 1);
                        ((AnimatedCardView) cardView).updateExpDate(text);
                    }
                } catch (NumberFormatException e) {

                }

            // check year
            if (text.matches("\\d{2}/\\d{2}"))
                try {
                    int value = Integer.parseInt(text.substring(text.indexOf("/") + 1));
                    // The bound is the four-digit current year minus 2000. A two-digit year below
                    // it loses its last digit, so only current or future years stay.
                    if (value < DateUtil.getCurrentYear() - 2000) {
                        text = text.substring(0, text.length() - 1);
                        ((AnimatedCardView) cardView).updateExpDate(text);
                    }
                } catch (NumberFormatException e) {

                }
        }


        // A complete date flips the animated card to its back, where the security code is entered
        // next.
        if (CardInputValidator.validateExpDate(text)) {
            cardView.expDateComplete();
            if(animated)
                ((AnimatedCardView) cardView).animateCardBack();
        } else {
            // Exactly two digits call appendSlash(true). Longer text without a slash calls
            // appendSlash(false). Both act only when the view enabled it in
            // expDateBeforeTextChanged.
            if (text.matches("\\d{2}")) {
                appendSlash(true);
            } else {
                if (text.length() > 2 && !text.contains("/")) {
                    appendSlash(false);
                }
            }
        }

        if(animated)
            ((AnimatedCardView) cardView).updateExpDateLabel();

        // Any edit clears a previous date error, even if the new text is still invalid.
        cardView.expDateClearError();
    }

    @Override
    public void cardNumberBeforeTextChanged(String text) {
        // The view must call this before each change so the text callback can compare the old and
        // new type and number.
        previousCardType = CardTypeUtil.detectCard(text, supportedCardTypes);
        previousCardNumber = text.trim().replaceAll("\\s+", "");
    }

    @Override
    public void cardNumberTextChanged(String cardNumber) {

        // Whitespace is removed so lengths count digits only, not the grouping spaces.
        cardNumber = cardNumber.trim().replaceAll("\\s+", "");
        cardType = CardTypeUtil.detectCard(cardNumber, supportedCardTypes);
        cardView.cardNumberSetDefaultColor();
        cardView.updateSecurityCodeHint(cardType);

        //if field is empty notify cardNumberComplete() as new so if
        //we have empty field and user enters a digit event will be triggered
        if (cardNumber.length() == 0) {
            // An empty field re-arms the completion notice, so the next complete number triggers
            // it as new.
            cardNumberNotified = true;
            if (animated)
                cardView.showScanButton();
        } else {
            if (animated)
                cardView.hideScanButton();
        }

        //if card is not unknown do some magic
        //otherwise notify the user about invalid card
        if (cardType != CardType.UNKNOWN) {

            //card type changed, so completion is notified again
            if (cardType != previousCardType) {
                // A new brand may have different complete lengths, so completion is announced
                // again.
                cardNumberNotified = true;
            }
            //cut numbers longer than the card type allows
            if (cardNumber.length() > cardType.getMaxLength()) {

                // If the brand just changed, the number is cut to the new maximum length.
                // Otherwise the extra digit is undone by restoring the previous number. For
                // example, a 17th digit on an unchanged 16-digit type reverts to the 16 digits
                // before.
                if (cardType != previousCardType)
                    cardNumber = cardNumber.substring(0, cardType.getMaxLength());
                else
                    cardNumber = previousCardNumber;
            }

            //if card number entered is complete
            //notify customer that card number is done
            if (CardTypeUtil.cardNumberComplete(cardNumber.length(), cardType)) {
                //validate card
                if (CardTypeUtil.isValid(cardNumber)) {
                    // An unchanged number, for example after the revert above, gives no second
                    // completion notice.
                    if (!cardNumber.equals(previousCardNumber)) {
                        // A 16-digit VISA_LONG number passes true once and then clears the flag,
                        // so further 16-digit edits pass false. Reaching 19 digits always passes
                        // true. Other types pass the flag as it is.
                        if (cardType.equals(CardType.VISA_LONG) && cardNumber.length() == 16 && cardNumberNotified) {
                            //visa long card number may have first 16 digits correct
                            //while more digits can still follow
                            cardView.cardNumberComplete(cardNumberNotified);
                            cardNumberNotified = false;
                        } else if (cardType.equals(CardType.VISA_LONG) && cardNumber.length() == 19) {
                            cardView.cardNumberComplete(true);
                        } else {
                            cardView.cardNumberComplete(cardNumberNotified);
                        }
                    }
                } else {
                    //notify invalid card number only when maximum digits are inserted
                    if (cardNumber.length() == cardType.getMaxLength()) {
                        // A complete length that fails validation is flagged only at the maximum
                        // length, because a longer number of the same type may still be valid.
                        cardView.cardNumberInvalid();
                    }

                }
            }

            //put whitespaces on the right places
            cardView.formatCardNumber(cardNumber, cardType.getBlocks());
            // The icon follows the type detected on this edit.
            cardView.setIconForCardNumber(cardType.getIconId());

        } else {
            // An unknown type leaves formatting to the view, using the supported types, and marks
            // the number invalid on every edit.
            cardView.adjustUnknownCardNumber(cardNumber, supportedCardTypes);
            cardView.setIconForCardNumber(R.drawable.paymentsdk_ic_unknown_card);
            cardView.cardNumberInvalid();
        }

        if(animated) {
            ((AnimatedCardView) cardView).updateCardNumberLabel();

            // The security code length and icon change only for a known type, so an unknown prefix
            // keeps the last known settings.
            if (cardType != CardType.UNKNOWN) {
                ((AnimatedCardView) cardView).setLengthForSecurityCodeField(cardType.getSecurityCodeLength());
                ((AnimatedCardView) cardView).updateCardTypeIcon(cardType.getIconForAnimatedCardId());
            }
        }

    }

    @Override
    public void cardHolderTextChanged(String text) {
        //called after cardHolderText changes
        //so we can update the UI
        if(animated)
            ((AnimatedCardView) cardView).updateCardHolderLabel();
        cardView.cardHolderClearError();
    }

    @Override
    public void securityCodeTextChanged(String text) {

        // The check uses the type from the last number edit, which is still null if no number has
        // been typed.
        if (CardInputValidator.validateCardSecurityCode(cardType, text)) {
            cardView.secCodeComplete();
            if(animated)
                ((AnimatedCardView) cardView).animateCardFront();
        }

        if(animated)
            ((AnimatedCardView) cardView).updateSecurityCodeLabel();

        cardView.securityCodeClearError();
    }

    @Override
    public void expDateBeforeTextChanged(boolean adder) {
        // Stored for appendSlash, which runs in the text-change callback that follows.
        appendSlashEnabled = adder;
    }

    @Override
    public void expDateFocusGained() {
        //when focus is gained we can init datepicker
        cardView.initDatePicker(pageStyle);
    }

    private void loadSupportedCardTypes() {
        //fetch list of supported card brands
        //and convert it to card types
        supportedCardTypes = CardTypeUtil.convertCardBrandsToCardTypes(pageStyle.supportedCardBrands);
    }

    private void onCardNumberSelected() {
        if(animated) {
            ((AnimatedCardView) cardView).selectCardNumber();
            ((AnimatedCardView) cardView).animateCardFront();
        }
    }

    private void onExpDateSelected() {
        if(animated) {
            ((AnimatedCardView) cardView).selectExpDate();
            ((AnimatedCardView) cardView).animateCardFront();
        }
    }

    private void onCardHolderSelected() {
        if(animated) {
            ((AnimatedCardView) cardView).selectCardHolder();
            ((AnimatedCardView) cardView).animateCardFront();
        }
    }

    private void appendSlash(boolean opposite) {
        // Nothing happens unless the last expDateBeforeTextChanged call enabled slash insertion.
        if (appendSlashEnabled) {
            //this should be triggered only if view is animated
            ((AnimatedCardView) cardView).appendSlashToExpDate(opposite);
        }
    }

    private boolean requiresCardInput() {
        // A form is needed for a new card, or for a token or reference when a security code is
        // still required.
        return isFullUiRequired() || requireSecurityCode;
    }
    private boolean isFullUiRequired() {
        // The full form is shown only with no reference type, no parent id and no token.
        return !isReferencedTransaction() && parentTransactionId == null && cardTokenId == null;
    }
    private boolean isReferencedTransaction() {
        // These three transaction types count as referenced: they need a parent transaction and
        // are sent without 3D.
        return transactionType.equals(EvlabexTransactionType.REFERENCED_PURCHASE) ||
                transactionType.equals(EvlabexTransactionType.REFERENCED_AUTHORIZATION) ||
                transactionType.equals(EvlabexTransactionType.CAPTURE_AUTHORIZATION);
    }


    //validation methods
    @Override
    public void validateCardNumber(String text) {

        // Grouping spaces are removed so the validator sees digits only.
        text = text.trim().replaceAll("\\s+", "");

        if(!CardInputValidator.validateCardNumber(text)) {
            ((AnimatedCardView) cardView).setErrorCardNumber(pageStyle.errorInvalidCardNumber);
        }
    }

    @Override
    public void validateSecurityCode(String text) {
        // In the security-code-only form no number was typed, so only the length is checked and
        // not the code against the card type.
        if(!securityCodeOnly) {
            if (!CardInputValidator.validateCardSecurityCode(cardType, text)) {
                ((AnimatedCardView) cardView).setErrorSecurityCode(pageStyle.errorInvalidCardSecurityCode);
            }
        }else{
            if (!CardInputValidator.validateSecurityCodeLength(text)) {
                ((AnimatedCardView) cardView).setErrorSecurityCode(pageStyle.errorInvalidCardSecurityCode);
            }
        }
    }

    @Override
    public void validateCardHolder(String text) {
        // Only empty text is flagged, so text made only of spaces passes.
        if(text.length() == 0) {
            ((AnimatedCardView) cardView).setErrorCardHolder(pageStyle.errorInvalidLastName);
        }
    }

    @Override
    public void validateCardExpDate(String text) {
        if(!CardInputValidator.validateExpDate(text)) {
            ((AnimatedCardView) cardView).setErrorExpDate(pageStyle.errorInvalidCardDate);
        }
    }

    @Override
    public void animateCard() {

        if(animated)
            ((AnimatedCardView) cardView).animateCard();
    }
}
