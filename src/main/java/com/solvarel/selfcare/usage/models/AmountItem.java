/*
 * Holds one immutable amount with its currency and description, read from JSON; TotalItem collects
 * these as its breakdown list.
 */
package com.solvarel.selfcare.usage.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Fields in the JSON that have no matching property are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class AmountItem {

    private final double mAmount;
    private final String mCurrency;
    private final String mDescription;

    /**
     * The constructor is package-private, so Jackson or code in this package builds instances; a
     * missing amount reads as 0.0 because the parameter is a primitive double.
     */
    @JsonCreator
    AmountItem(@JsonProperty("amount") double amount,
               @JsonProperty("currency") String currency,
               @JsonProperty("description") String description) {
        this.mAmount = amount;
        this.mCurrency = currency;
        this.mDescription = description;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getDescription() {
        return mDescription;
    }
}
