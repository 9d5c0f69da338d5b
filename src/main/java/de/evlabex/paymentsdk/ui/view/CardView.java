/*
 * Everything a card payment form offers its presenter: whole-form or security-code-only setup from
 * a page style plus a default style, input validation, and silent payment. It also covers the scan
 * button and scanner start, plus per-field text, completion, colour and error updates for the
 * number, holder, expiry and security code. Because it extends BaseView, the same screen also
 * answers cancelPayment and showProgressDialog.
 */
package de.evlabex.paymentsdk.ui.view;

import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

import java.util.Set;

/**
 * Card payment form driven by a CardPresenter.
 */
public interface CardView extends BaseView {

    void setupWholeUI(PaymentPageStyle paymentPageStyle, PaymentPageStyle defaultPaymentPageStyle);

    void setupSecurityCodeOnlyUI(PaymentPageStyle paymentPageStyle, PaymentPageStyle defaultPaymentPageStyle);

    void validateUserInput(PaymentPageStyle paymentPageStyle, boolean isSilentPayment);

    void invokeSilentPayment();

    void onErrorParentTransactionIDNotSet();

    void hideAmount();

    void hideScanButton();

    void showScanButton();

    void startScanner(String locale);

    void showMaskedCardNumber(String numberToEdit);

    void hideCardNumberField();

    void disablePayButton();

    void cardNumberSetText(String text);

    void cardNumberSetDefaultColor();

    void cardNumberComplete(boolean showExpDate);

    void cardNumberInvalid();

    void formatCardNumber(String text, int[] digits);

    void adjustUnknownCardNumber(String cardNumber, Set<CardType> possibleTypes);

    void setIconForCardNumber(int iconResId);

    /**
     * The hint is set from a CardType, not from text, so the view chooses the wording for the
     * brand itself.
     */
    void updateSecurityCodeHint(CardType cardType);

    void cardHolderClearError();

    void expDateSetDate(String expDate);

    void expDateComplete();

    void expDateClearError();

    void initDatePicker(PaymentPageStyle paymentPageStyle);

    void secCodeSetText(String text);

    void secCodeComplete();

    void securityCodeClearError();
}
