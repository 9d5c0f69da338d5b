/*
 * Carries a monetary value with its currency and an optional reference id, read and written as
 * JSON by Jackson under the names value, currency and referenceId.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MoneyAmount {
    private static final String VALUE = "value";
    private static final String CURRENCY = "currency";
    private static final String REFERENCE_ID = "referenceId";

    /**
     * Field-level JsonProperty lets Jackson serialise the private final fields under their JSON
     * names without setters.
     */
    @JsonProperty(VALUE)
    private final BigDecimal mValue;
    @JsonProperty(CURRENCY)
    private final String mCurrency;
    @JsonProperty(REFERENCE_ID)
    private final String mReferenceId;

    @JsonCreator
    public MoneyAmount(@JsonProperty(VALUE) @NotNull final BigDecimal value,
                       @JsonProperty(CURRENCY) @NotNull final String currency,
                       @JsonProperty(REFERENCE_ID) @Nullable final String referenceId) {
        mValue = Preconditions.checkNotNull(value, "value");
        mCurrency = Preconditions.checkNotNull(currency, "currency");
        mReferenceId = referenceId;
    }

    @NotNull
    public String getCurrency() {
        return mCurrency;
    }

    @NotNull
    public BigDecimal getValue() {
        return mValue;
    }

    @Nullable
    public String getReferenceId() {
        return mReferenceId;
    }
}
