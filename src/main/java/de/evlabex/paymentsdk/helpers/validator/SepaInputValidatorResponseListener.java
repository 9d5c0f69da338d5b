package de.evlabex.paymentsdk.helpers.validator;

/**
 * Response callback to handle input validation events for the sepa payment.
 *
 */
public interface SepaInputValidatorResponseListener {

    /* SEPA Related */
    void onErrorFirstName(int errorMessageResourceID);

    /**
     * Error ids come from PaymentPageStyle; of the focus requests below, at most one fires per
     * validation.
     */
    void onErrorLastName(int errorMessageResourceID);

    void onErrorIban(int errorMessageResourceID);

    void requestFocusFirstName();

    void requestFocusLastName();

    void requestFocusIban();

}
