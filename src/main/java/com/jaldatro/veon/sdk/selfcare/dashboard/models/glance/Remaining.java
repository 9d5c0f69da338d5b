/*
 * One remaining-amount entry of a Glance: service type, amount, an optional bucket-level
 * consumption and optional warnings, bound from JSON through the annotated creator. Only
 * serviceType passes through Preconditions.checkNotNull; consumption and warnings stay null when
 * absent and are returned as null by their getters. The consumption uses buckets.Consumption,
 * whose remaining amount is a long, not services.Consumption.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models.glance;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ServiceType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Consumption;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.Warnings;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data usage object
 */
public final class Remaining {

    private static final String JSON_SERVICE_TYPE = "serviceType";
    private static final String JSON_AMOUNT = "amount";
    private static final String JSON_CONSUMPTION = "consumption";
    private static final String JSON_WARNINGS = "warnings";

    @JsonProperty(JSON_SERVICE_TYPE)
    private final ServiceType mServiceType;

    /**
     * The creator takes amount as a double, so a fractional part is kept.
     */
    @JsonProperty(JSON_AMOUNT)
    private final double mAmount;

    /**
     * Imported from the buckets package, so its remaining amount is a long, unlike the Double
     * amounts in services.Consumption.
     */
    @JsonProperty(JSON_CONSUMPTION)
    private final Consumption mConsumption;

    //Can be null
    @JsonProperty(JSON_WARNINGS)
    private final List<Warnings> mWarnings;

    /**
     * serviceType passes through Preconditions.checkNotNull, consumption and warnings are stored
     * as given, and a missing amount yields 0.0 under Jackson's defaults because the parameter is
     * a primitive.
     */
    @SuppressWarnings("unused")
    @JsonCreator
    public Remaining(@JsonProperty(JSON_SERVICE_TYPE) @NotNull final ServiceType serviceType,
                     @JsonProperty(JSON_AMOUNT) final double amount,
                     @JsonProperty(JSON_CONSUMPTION) @Nullable final Consumption consumption,
                     @JsonProperty(JSON_WARNINGS) @Nullable final List<Warnings> warnings) {
        mServiceType = Preconditions.checkNotNull(serviceType, "serviceType");
        mAmount = amount;
        mConsumption = consumption;
        mWarnings = warnings;
    }

    /**
     * Returns the value that passed the constructor's checkNotNull call.
     */
    public ServiceType getServiceType() {
        return mServiceType;
    }

    public double getAmount() {
        return mAmount;
    }

    // Could return null
    public Consumption getConsumption() {
        return mConsumption;
    }

    // Could return null
    public List<Warnings> getWarnings() {
        return mWarnings;
    }
}
