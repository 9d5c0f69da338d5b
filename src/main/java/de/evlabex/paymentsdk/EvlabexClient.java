package de.evlabex.paymentsdk;

import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

/**
 * Entry point of the SDK. Built with EvlabexClientBuilder.
 */
public interface EvlabexClient {

    /**
     * Sends the payment, showing the payment form when the payment needs user input. The page
     * style may be null.
     */
    void makePayment(EvlabexPayment payment, PaymentPageStyle pageStyle, EvlabexResponseListener responseListener)
            throws EvlabexException;

    /**
     * Asks the gateway for the state of a payment sent earlier.
     */
    void checkPayment(EvlabexPayment payment, EvlabexResponseListener responseListener) throws EvlabexException;
}
