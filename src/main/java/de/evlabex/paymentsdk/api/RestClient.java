/*
 * Contract for issuing a payment, with or without a separate SimplePayment body, checking its
 * status and cancelling.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;

public interface RestClient {
    void makePayment(SimplePayment simplePayment, EvlabexPayment transaction);

    void makePayment(EvlabexPayment simplePayment);

    void checkPayment(EvlabexPayment transaction, boolean isS2S);

    void cancelPayment();
}
