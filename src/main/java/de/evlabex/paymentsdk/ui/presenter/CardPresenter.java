/*
 * Contract between the card payment form and the logic behind it. init receives the primary and
 * secondary page styles, the payment and the device locale. The other methods receive the form's
 * events: field selection, label clicks, text changes before and after the edit, expiry focus,
 * scanner results and the pay and scan buttons. They also receive per-field validation requests
 * and the card animation. As an interface it holds no state of its own.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.TransactionExecutor;

/**
 * Presenter of the card payment form; the form reports every input event here.
 */
public interface CardPresenter extends BasePresenter {

    void init(PaymentPageStyle paymentPageStyle, PaymentPageStyle secondaryPaymentPageStyle, EvlabexPayment payment,
              String deviceLocale);

    void setupUI();

    void checkIfTransactionReferenced();

    void checkIfShowMaskedCardNumber();

    void onPayButtonClicked();

    /**
     * The field values arrive as plain strings rather than views, so the caller reads the form
     * before the call, and the executor that runs the payment is passed along with them.
     */
    void makeTransaction(TransactionExecutor transactionExecutor, boolean securityCodeOnly, String lastName,
                         String cardDate, String securityCode, String cardNumber);

    void onCardScannerResponse(CardScannerHelper.CardScannerDataBundle dataBundle);

    void onScanButtonClicked();

    void hideScanButton();

    void showScanButton();

    void cardNumberFieldSelected();

    void cardHolderFieldSelected();

    void expDateFieldSelected();

    void securityCodeFieldSelected();

    void cardNumberLabelClicked();

    void cardHolderLabelClicked();

    void expDateLabelClicked();

    void cardNumberBeforeTextChanged(String text);

    void cardNumberTextChanged(String cardNumber);

    void cardHolderTextChanged(String text);

    /**
     * Unlike the other text callbacks this one receives a boolean, not the text.
     */
    void expDateBeforeTextChanged(boolean adder);

    void cardExpDateTextChanged(String text);

    void expDateFocusGained();

    void securityCodeTextChanged(String text);

    void validateCardNumber(String text);

    void validateCardHolder(String text);

    void validateCardExpDate(String text);

    void validateSecurityCode(String text);

    void animateCard();
}
