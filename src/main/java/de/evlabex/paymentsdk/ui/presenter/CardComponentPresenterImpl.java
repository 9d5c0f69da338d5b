package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.EvlabexInputFormsStateManager;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.helpers.validator.CardInputValidator;
import de.evlabex.paymentsdk.ui.widgets.cardform.singleline.CardFormComponent;

/**
 * Drives the single-line card form: the card number comes first; once it is complete and valid it
 * collapses and the expiry date follows, then the security code. Every change of the input state
 * is announced through EvlabexInputFormsStateManager.
 */
public class CardComponentPresenterImpl implements CardComponentPresenter {

    private final CardFormComponent view;
    private boolean cardDataValid;

    public CardComponentPresenterImpl(CardFormComponent view) {
        this.view = view;
    }

    private CardFormComponentState state() {
        return view.getState();
    }

    @Override
    public void onUIInitialized() {
        if (state().isSecurityCodeOnly()) {
            view.showSecurityCodeForm(true);
        }
    }

    @Override
    public void onScanButtonClicked() {
        view.onScanButtonClicked();
    }

    @Override
    public void onCardScanned(CardScannerHelper.CardScannerDataBundle dataBundle) {
        String expirationDate = UIHelper.formatShortExpDate(dataBundle.getExpMonth(), dataBundle.getExpYear());
        if (expirationDate != null) {
            view.setExpDateFromScanner(expirationDate);
        }
    }

    @Override
    public void changeVisaIntoLongVisa() {
        if (state().getCardType() == CardType.VISA) {
            CardTypeUtil.setLongVisa(true);
            state().setCardType(CardType.VISA_LONG);
        }
    }

    @Override
    public void onCardNumberFocused() {
        view.hideSecurityCodeIcon();
        send(EvlabexInputFormsStateManager.CARD_NUMBER_FOCUSED);
    }

    @Override
    public void onExpirationMonthFocused() {
        send(EvlabexInputFormsStateManager.EXPIRATION_MONTH_FOCUSED);
    }

    @Override
    public void onExpirationYearFocused() {
        send(EvlabexInputFormsStateManager.EXPIRATION_YEAR_FOCUSED);
    }

    @Override
    public void onSecurityCodeFocused() {
        // The card's back with the security code shows once the brand is known.
        if (state().getCardType() != null) {
            view.showSecurityCodeIcon();
        }
        send(EvlabexInputFormsStateManager.SECURITY_CODE_FOCUSED);
    }

    /**
     * A number is valid once it has a complete length for its brand and passes the Luhn check; a
     * complete number that fails, or one of no allowed brand, is invalid.
     */
    @Override
    public void onCardNumberChanged(String cardNumber) {
        CardType cardType = CardTypeUtil.detectCard(cardNumber, state().getAvailableCardTypes());
        state().setCardType(cardType);
        boolean wasValid = state().isCardNumberValid();
        boolean complete = CardTypeUtil.cardNumberComplete(cardNumber.length(), cardType);
        boolean valid = complete && CardTypeUtil.isValid(cardNumber);
        state().setCardNumberValid(valid);

        if (cardNumber.length() == 0) {
            // An emptied number starts over: nothing to show as wrong.
            view.fullScrollLeft();
            send(EvlabexInputFormsStateManager.FIELDS_CLEARED);
        } else if (valid) {
            send(EvlabexInputFormsStateManager.CARD_NUMBER_VALID);
            // A long Visa number may go on past 16 digits, so it collapses only at its maximum.
            if (!wasValid && (cardType != CardType.VISA_LONG || cardNumber.length() == cardType.getMaxLength())) {
                view.getCardForm().hideCardNumberForm();
                view.showExpirationDateForm(true, false);
            }
        } else if (cardType == CardType.UNKNOWN
                || (complete && cardNumber.length() >= cardType.getMaxLength())) {
            send(EvlabexInputFormsStateManager.CARD_NUMBER_INVALID);
        }
        updateCardDataState();
    }

    @Override
    public void onExpirationDateChanged(String month, String year) {
        boolean valid = month.length() == 2 && year.length() == 2
                && CardInputValidator.validateExpDate(month + "/" + year);
        boolean wasValid = state().isExpirationDateValid();
        state().setExpirationDateValid(valid);
        if (valid) {
            send(EvlabexInputFormsStateManager.EXPIRATION_DATE_VALID);
            if (!wasValid) {
                view.showSecurityCodeForm(true);
            }
        } else if (year.length() == 2) {
            send(EvlabexInputFormsStateManager.EXPIRATION_DATE_INVALID);
        }
        updateCardDataState();
    }

    /**
     * The code must have the length of the detected brand; without a brand (security-code-only
     * mode) 3 or 4 digits pass.
     */
    @Override
    public void onSecurityCodeChanged(String securityCode) {
        boolean valid;
        if (state().getCardType() != null) {
            valid = CardInputValidator.validateCardSecurityCode(state().getCardType(), securityCode);
        } else {
            valid = CardInputValidator.validateSecurityCodeLength(securityCode);
        }
        state().setSecurityCodeValid(valid);
        if (!valid && state().getCardType() != null
                && securityCode.length() >= state().getCardType().getSecurityCodeLength()) {
            send(EvlabexInputFormsStateManager.SECURITY_CODE_INVALID);
        }
        updateCardDataState();
    }

    /**
     * Announces the card data when they become valid, and that they are incomplete when they stop
     * being valid.
     */
    private void updateCardDataState() {
        boolean valid = state().areCardDataValid();
        if (valid != cardDataValid) {
            cardDataValid = valid;
            send(valid ? EvlabexInputFormsStateManager.CARD_DATA_VALID
                    : EvlabexInputFormsStateManager.CARD_DATA_INCOMPLETE);
        }
    }

    private void send(int code) {
        EvlabexInputFormsStateManager.sendState(view.getContext(), code);
    }
}
