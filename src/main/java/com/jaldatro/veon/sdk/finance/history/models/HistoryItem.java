/*
 * Immutable record of one top-up: its amount, time and currency, read from the JSON fields amount,
 * timestamp and currency. The constructor rejects a null time or currency, so both getters can
 * promise non-null values.
 */
package com.jaldatro.veon.sdk.finance.history.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class HistoryItem {

    private static final String AMOUNT = "amount";
    private static final String TIMESTAMP = "timestamp";
    private static final String CURRENCY = "currency";

    @JsonProperty(AMOUNT)
    private final double mAmount;

    @JsonProperty(TIMESTAMP)
    private final Date mTimeStamp;

    @JsonProperty(CURRENCY)
    private final String mCurrency;

    @JsonCreator
    HistoryItem(@JsonProperty(AMOUNT) double amount,
                @JsonProperty(TIMESTAMP) @NotNull Date timeStamp,
                @JsonProperty(CURRENCY) @NotNull String currency) {
        this.mAmount = amount;
        this.mTimeStamp = Preconditions.checkNotNull(timeStamp, "timeStamp");
        this.mCurrency = Preconditions.checkNotNull(currency, "currency");
    }

    public double getAmount() {
        return mAmount;
    }

    @NotNull
    public Date getTimeStamp() {
        // Returns a copy, so a caller that changes the returned Date cannot alter the stored time.
        return new Date(mTimeStamp.getTime());
    }

    @NotNull
    public String getCurrency () {return mCurrency; }

}
