/*
 * Money value with a currency and an optional reference id, built by Jackson through the annotated
 * constructor from the JSON keys value, currency and referenceId. The value is kept as text, so
 * equality is textual: "1.0" and "1.00" in the same currency are not equal.
 */
package com.jaldatro.veon.sdk.finance.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public class Amount {

    private static final int PRIME_NUMBER = 31;
    private static final String JSON_CURRENCY = "currency";
    private static final String JSON_VALUE = "value";
    private static final String JSON_REFRENCE_ID = "referenceId";

    @JsonProperty(JSON_CURRENCY)
    private final String mCurrency;

    @JsonProperty(JSON_VALUE)
    private final String mValue;

    @Nullable
    @JsonProperty(JSON_REFRENCE_ID)
    private final String mReferenceId;

    /**
     * Parameters are ordered amount, currency, reference id, unlike the fields. A null amount or
     * currency is rejected, and the check message for currency is its JSON key.
     */
    public Amount(@JsonProperty(JSON_VALUE) @NotNull final String amount,
                  @JsonProperty(JSON_CURRENCY) @NotNull final String currency,
                  @JsonProperty(JSON_REFRENCE_ID) @Nullable final String referenceId) {
        mCurrency = checkNotNull(currency, JSON_CURRENCY);
        mValue = checkNotNull(amount, "amount");
        mReferenceId = referenceId;
    }

    @NotNull
    public String getCurrency() {
        return mCurrency;
    }

    @NotNull
    public String getValue() {
        return mValue;
    }

    @Nullable
    public String getReferenceId() {
        return mReferenceId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Amount)) return false;

        final Amount amount = (Amount) o;

        // Currency, value and reference id must all match. Two missing reference ids count as
        // equal.
        if (mCurrency != null ? !mCurrency.equals(amount.mCurrency) : amount.mCurrency != null)
            return false;
        if (mValue != null ? !mValue.equals(amount.mValue) : amount.mValue != null)
            return false;
        return mReferenceId != null ? mReferenceId.equals(amount.mReferenceId) : amount
                .mReferenceId == null;

    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over currency, value and reference id, matching the fields that
        // equals compares.
        int result = mCurrency != null ? mCurrency.hashCode() : 0;
        result = PRIME_NUMBER * result + (mValue != null ? mValue.hashCode() : 0);
        result = PRIME_NUMBER * result + (mReferenceId != null ? mReferenceId.hashCode() : 0);
        return result;
    }
}
