/*
 * JSON model of one charge: a required name and Amount, plus an optional period that arrives as
 * text and is parsed into a Period as the object is built, so callers get a parsed value or null.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.base.period.Period;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Charge {

    private static final String JSON_NAME = "name";
    private static final String JSON_AMOUNT = "amount";
    private static final String JSON_PERIOD = "period";

    @JsonProperty(JSON_NAME)
    @NotNull
    private final String mName;
    @JsonProperty(JSON_AMOUNT)
    @NotNull
    private final Amount mAmount;
    @JsonProperty(JSON_PERIOD)
    @Nullable
    private final Period mPeriod;

    @JsonCreator
    public Charge(
            @NotNull @JsonProperty(JSON_NAME) String name,
            @NotNull @JsonProperty(JSON_AMOUNT) Amount amount,
            @Nullable @JsonProperty(JSON_PERIOD) String period) {
        mName = Preconditions.checkNotNull(name, "name");
        mAmount = Preconditions.checkNotNull(amount, "amount");
        if (Strings.isEmpty(period)) {
            mPeriod = null;
        } else {
            mPeriod = Period.parse(period);
        }
    }

    @NotNull
    public String getName() {
        return mName;
    }

    @NotNull
    public Amount getAmount() {
        return mAmount;
    }

    @Nullable
    public Period getPeriod() {
        return mPeriod;
    }
}
