package de.evlabex.paymentsdk;

/**
 * Receives the outcome of makePayment and checkPayment: the gateway's payment or an error.
 */
public interface EvlabexResponseListener {

    void onResponse(EvlabexPaymentResponse paymentResponse);

    void onError(EvlabexResponseError responseError);
}
