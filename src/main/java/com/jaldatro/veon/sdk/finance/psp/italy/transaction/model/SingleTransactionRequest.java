/*
 * Holds the JSON body of a credit-card top-up creation call: the receiving number and the amount.
 * Jackson writes and reads it through the annotated fields and constructor, and each JSON name
 * constant also serves as the null-check message.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.model.Amount;

import org.jetbrains.annotations.NotNull;

/**
 * Body of the credit-card top-up creation call: the receiving number and the amount.
 */
public final class SingleTransactionRequest {

    private static final String JSON_MSISDN = "msisdn";
    private static final String JSON_AMOUNT = "amount";

    @JsonProperty(JSON_MSISDN)
    private final String mMsisdn;
    @JsonProperty(JSON_AMOUNT)
    private final Amount mAmount;

    @JsonCreator
    public SingleTransactionRequest(@JsonProperty(JSON_MSISDN) @NotNull String msisdn,
                                    @JsonProperty(JSON_AMOUNT) @NotNull Amount amount) {
        // A null number or amount fails at construction, so Jackson rejects a body that lacks
        // either key.
        mMsisdn = Preconditions.checkNotNull(msisdn, JSON_MSISDN);
        mAmount = Preconditions.checkNotNull(amount, JSON_AMOUNT);
    }

    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    @NotNull
    public Amount getAmount() {
        return mAmount;
    }
}
