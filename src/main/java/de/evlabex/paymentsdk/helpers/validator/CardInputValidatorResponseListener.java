package de.evlabex.paymentsdk.helpers.validator;

/**
 * Response callback to handle input validation events for the card payment.
 *
 */
public interface CardInputValidatorResponseListener {

    /**
     * Error ids come from PaymentPageStyle; one field can get the same error more than once per
     * validation.
     */
    void onErrorCardHolder(int errorMessageResourceID);

    void onErrorCardNumber(int errorMessageResourceID);

    void onErrorExpDate(int errorMessageResourceID);

    void onErrorSecurityCode(int errorMessageResourceID);

    /**
     * At most one of these focus requests fires per validation.
     */
    void requestFocusCardNumber();

    void requestFocusCardHolder();

    void requestFocusExpDate();

    void requestFocusSecurityCode();
}
