/*
 * Per-service consumption with a type and optional remaining and total amounts, bound from JSON by
 * Jackson through the annotated creator. Amounts are boxed Doubles so an absent value stays null
 * instead of collapsing to 0.0. It differs from buckets.Consumption, which holds a single long
 * remaining amount.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models.services;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ConsumptionType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a data usage consumption object
 */
public final class Consumption {
    private static final String JSON_REMAINING_AMOUNT = "remainingAmount";
    private static final String JSON_TOTAL_AMOUNT = "totalAmount";
    private static final String JSON_CONSUMPTION_TYPE = "consumptionType";

    @NotNull
    @JsonProperty(JSON_CONSUMPTION_TYPE)
    private final ConsumptionType mConsumptionType;

    //can be null
    @Nullable
    @JsonProperty(JSON_REMAINING_AMOUNT)
    private final Double mRemainingAmount;

    //Sometimes can be null
    @Nullable
    @JsonProperty(JSON_TOTAL_AMOUNT)
    private final Double mTotalAmount;

    /**
     * Only consumptionType passes through Preconditions.checkNotNull; both amounts are stored as
     * given, null included.
     */
    @SuppressWarnings("unused")
    @JsonCreator
    public Consumption(@JsonProperty(JSON_CONSUMPTION_TYPE) @NotNull final ConsumptionType consumptionType,
                       @JsonProperty(JSON_REMAINING_AMOUNT) @Nullable final Double remainingAmount,
                       @JsonProperty(JSON_TOTAL_AMOUNT) @Nullable final Double totalAmount) {
        mConsumptionType = Preconditions.checkNotNull(consumptionType, "consumptionType");
        this.mRemainingAmount = remainingAmount;
        this.mTotalAmount = totalAmount;
    }

    @NotNull
    public ConsumptionType getConsumptionType() {
        return mConsumptionType;
    }

    // could return null
    @Nullable
    public Double getRemainingAmount() {
        return mRemainingAmount;
    }

    // could return null
    @Nullable
    public Double getTotalAmount() {
        return mTotalAmount;
    }

}
