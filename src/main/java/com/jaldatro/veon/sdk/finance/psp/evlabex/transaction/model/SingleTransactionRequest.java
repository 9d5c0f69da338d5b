/*
 * Immutable request body carrying a phone number, an amount and a save flag, read from and written
 * to JSON by Jackson through the annotated fields and creator constructor. The constructor passes
 * the two object values through Preconditions.checkNotNull and stores what it returns, while
 * equals and hashCode combine all three values so equal requests hash alike.
 */
package com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.model.Amount;

import org.jetbrains.annotations.NotNull;

public final class SingleTransactionRequest {

    private static final String JSON_MSISDN = "msisdn";
    private static final String JSON_AMOUNT = "amount";
    private static final String JSON_SAVE_PAYMENT_MEAN = "savePaymentMean";

    /**
     * Multiplier that folds each field into the running hash in hashCode.
     */
    private static final int PRIME_NUMBER = 31;

    @NotNull
    @JsonProperty(JSON_MSISDN)
    private final String mMsisdn;

    @NotNull
    @JsonProperty(JSON_AMOUNT)
    private final Amount mAmount;

    @JsonProperty(JSON_SAVE_PAYMENT_MEAN)
    private final boolean mSavePaymeanMean;

    /**
     * Jackson builds instances only through this constructor, matching each JSON key to the
     * parameter of the same name. Under Jackson's default settings, a missing savePaymentMean key
     * becomes false because the parameter is a primitive.
     */
    @JsonCreator
    public SingleTransactionRequest(@JsonProperty(JSON_MSISDN) @NotNull String msisdn,
                                    @JsonProperty(JSON_AMOUNT) @NotNull Amount amount,
                                    @JsonProperty(JSON_SAVE_PAYMENT_MEAN) boolean savePaymeanMean) {
        mMsisdn = Preconditions.checkNotNull(msisdn, JSON_MSISDN);
        mAmount = Preconditions.checkNotNull(amount, JSON_AMOUNT);
        mSavePaymeanMean = savePaymeanMean;
    }

    public boolean isSavePaymeanMean() {
        return mSavePaymeanMean;
    }

    public Amount getAmount() {
        return mAmount;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SingleTransactionRequest)) return false;

        SingleTransactionRequest that = (SingleTransactionRequest) o;

        // The cheap boolean comparison runs first. The null-tolerant checks below agree with
        // hashCode, which maps a null field to 0.
        if (mSavePaymeanMean != that.mSavePaymeanMean) return false;
        if (mAmount != null ? !mAmount.equals(that.mAmount) : that.mAmount != null) return false;
        return mMsisdn != null ? mMsisdn.equals(that.mMsisdn) : that.mMsisdn == null;

    }

    @Override
    public int hashCode() {
        // For amount hash a, msisdn hash m and the flag true, the result is (31*a + m)*31 + 1 =
        // 961a + 31m + 1, and it wraps silently on int overflow.
        int result = mAmount != null ? mAmount.hashCode() : 0;
        result = PRIME_NUMBER * result + (mMsisdn != null ? mMsisdn.hashCode() : 0);
        result = PRIME_NUMBER * result + (mSavePaymeanMean ? 1 : 0);
        return result;
    }
}
