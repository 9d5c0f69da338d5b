/*
 * Holds the JSON body for creating a PayPal top-up: receiving number, amount, payment method and a
 * flag for keeping the payment mean. Jackson writes and reads it through the annotated fields and
 * the annotated constructor, so each JSON name is a single constant reused for the field, the
 * constructor parameter and the null-check message.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.model.Amount;

import org.jetbrains.annotations.NotNull;

/**
 * Body of the PayPal top-up creation call: receiving number, amount, payment method and whether
 * the payment mean is kept.
 */
public final class PayPalTransactionRequest {

    private static final String JSON_MSISDN = "msisdn";
    private static final String JSON_AMOUNT = "amount";
    private static final String JSON_PAYMENT_METHOD = "paymentMethod";
    private static final String JSON_SAVE_PAYMENT_MEAN = "savePaymentMean";

    @JsonProperty(JSON_MSISDN)
    private final String mMsisdn;
    @JsonProperty(JSON_AMOUNT)
    private final Amount mAmount;
    @JsonProperty(JSON_PAYMENT_METHOD)
    private final String mPaymentMethod;
    /**
     * A primitive boolean, so it is never null; when the key is missing on read, Jackson passes
     * false.
     */
    @JsonProperty(JSON_SAVE_PAYMENT_MEAN)
    private final boolean mSavePaymentMean;

    @JsonCreator
    public PayPalTransactionRequest(@JsonProperty(JSON_MSISDN) @NotNull String msisdn,
                                    @JsonProperty(JSON_AMOUNT) @NotNull Amount amount,
                                    @JsonProperty(JSON_PAYMENT_METHOD) @NotNull String paymentMethod,
                                    @JsonProperty(JSON_SAVE_PAYMENT_MEAN) boolean savePaymentMean) {
        // A null argument fails here, with the matching JSON key passed as the message.
        mMsisdn = Preconditions.checkNotNull(msisdn, JSON_MSISDN);
        mAmount = Preconditions.checkNotNull(amount, JSON_AMOUNT);
        mPaymentMethod = Preconditions.checkNotNull(paymentMethod, JSON_PAYMENT_METHOD);
        mSavePaymentMean = savePaymentMean;
    }

    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    @NotNull
    public Amount getAmount() {
        return mAmount;
    }

    @NotNull
    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public boolean isSavePaymentMean() {
        return mSavePaymentMean;
    }
}
