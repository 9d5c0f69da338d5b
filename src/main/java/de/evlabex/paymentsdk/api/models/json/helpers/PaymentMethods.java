/*
 * Wraps the "payment-method" JSON array. The setter replaces the whole array rather than adding to
 * it, so callers must build the full array first.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payment methods block of a gateway payment.
 */
public class PaymentMethods implements Serializable {

    @SerializedName("payment-method")
    private PaymentMethod[] paymentMethod;

    public PaymentMethod[] getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod[] paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
