/*
 * Gson maps the reply's top-level "payment" object into the EvlabexPaymentResponse held here. If
 * the reply has no such key, getPayment returns null.
 */
package de.evlabex.paymentsdk.api.models.json;

import com.google.gson.annotations.SerializedName;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;

/**
 * Body of every gateway reply: {"payment": {...}}.
 */
public class PaymentResponseWrapper {

    @SerializedName("payment")
    private EvlabexPaymentResponse payment;

    public EvlabexPaymentResponse getPayment() {
        return payment;
    }

    public void setPayment(EvlabexPaymentResponse payment) {
        this.payment = payment;
    }
}
