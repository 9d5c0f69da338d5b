/*
 * JSON model grouping two optional Charge values, one for a one-off payment and one for a
 * recurring fee; either, both or neither may be present.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public final class Price {

    private static final String ONE_TIME_CHARGE = "oneTimeCharge";
    private static final String REGULAR_FEE = "regularFee";

    @JsonProperty(ONE_TIME_CHARGE)
    @Nullable
    private final Charge mOneTimeCharge;
    @JsonProperty(REGULAR_FEE)
    @Nullable
    private final Charge mRegularFee;

    /**
     * Both arguments are stored as given, so a missing JSON key leaves the matching getter
     * returning null and callers must check each charge.
     */
    @JsonCreator
    public Price(
            @Nullable @JsonProperty(ONE_TIME_CHARGE) Charge oneTimeCharge,
            @Nullable @JsonProperty(REGULAR_FEE) Charge regularFee) {
        mOneTimeCharge = oneTimeCharge;
        mRegularFee = regularFee;
    }

    @Nullable
    public Charge getOneTimeCharge() {
        return mOneTimeCharge;
    }

    @Nullable
    public Charge getRegularFee() {
        return mRegularFee;
    }
}
