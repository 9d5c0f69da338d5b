/*
 * Bucket-level consumption, pairing a consumption type with a whole-number remaining amount;
 * Jackson builds it through the annotated constructor. It differs from services.Consumption, which
 * holds nullable Double amounts and a total.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ConsumptionType;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a Bucket consumption
 */
public final class Consumption {

    private static final String JSON_CONSUMPTION_TYPE = "consumptionType";
    private static final String JSON_REMAINING_AMOUNT = "remainingAmount";

    @JsonProperty(JSON_CONSUMPTION_TYPE)
    private final ConsumptionType mConsumptionType;

    /**
     * A primitive long, so a missing remainingAmount key gives 0 under Jackson's defaults, the
     * same as an explicit 0.
     */
    @JsonProperty(JSON_REMAINING_AMOUNT)
    private final long mRemainingAmount;

    /**
     * Both values are stored as given, with no Preconditions check on consumptionType.
     */
    @SuppressWarnings("unused")
    @JsonCreator
    public Consumption(@JsonProperty(JSON_CONSUMPTION_TYPE) ConsumptionType consumptionType,
                       @JsonProperty(JSON_REMAINING_AMOUNT) long remainingAmount) {
        this.mConsumptionType = consumptionType;
        this.mRemainingAmount = remainingAmount;
    }

    @NotNull
    public ConsumptionType getConsumptionType() {
        return mConsumptionType;
    }

    public long getRemainingAmount() {
        return mRemainingAmount;
    }
}
