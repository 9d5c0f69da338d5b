/*
 * Immutable holder for a currency string and a numeric volume, bound to the JSON keys "currency"
 * and "volume"; either value may be null when its key is absent or null.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public final class Amount {

    private static final String CURRENCY = "currency";
    private static final String VOLUME = "volume";

    @JsonProperty(CURRENCY)
    private final String mCurrency;
    @JsonProperty(VOLUME)
    private final Double mVolume;

    /**
     * Jackson builds instances through this constructor, matching each argument to its JSON key;
     * neither value is checked or converted.
     */
    @JsonCreator
    public Amount(
            @Nullable @JsonProperty(CURRENCY) String currency,
            @Nullable @JsonProperty(VOLUME) Double volume) {
        mCurrency = currency;
        mVolume = volume;
    }

    @Nullable
    public String getCurrency() {
        return mCurrency;
    }

    @Nullable
    public Double getVolume() {
        return mVolume;
    }
}
