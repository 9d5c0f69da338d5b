/*
 * Groups a list of Service entries under one consumption, service type and optional label, bound
 * from JSON by Jackson through the @JsonCreator constructor. The consumption here is the
 * buckets.Consumption type with a long remaining amount, while each Service carries its own
 * services.Consumption. Getters for label and services replace null with an empty value, so
 * callers can use the results directly.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ServiceType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.Service;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Container for Service instances
 */
public final class Bucket {

    /**
     * Key constants shared by field and creator annotations so serialization and deserialization
     * agree.
     */
    private static final String JSON_CONSUMPTION = "consumption";
    private static final String JSON_SERVICE_TYPE = "serviceType";
    private static final String JSON_LABEL = "label";
    private static final String JSON_BUCKETS = "buckets";

    @JsonProperty(JSON_CONSUMPTION)
    private final Consumption mConsumption;

    @JsonProperty(JSON_SERVICE_TYPE)
    private final ServiceType mServiceType;

    @JsonProperty(JSON_LABEL)
    private final String mLabel;

    /**
     * The Service list is read from and written to the JSON key "buckets", not "services".
     */
    @JsonProperty(JSON_BUCKETS)
    private final List<Service> mServices;

    /**
     * consumption, serviceType and services pass through Preconditions.checkNotNull; label is
     * stored as given and may be null.
     */
    @SuppressWarnings("unused")
    @JsonCreator
    public Bucket(@JsonProperty(JSON_CONSUMPTION) @NotNull final Consumption consumption,
                  @JsonProperty(JSON_SERVICE_TYPE) @NotNull final ServiceType serviceType,
                  @JsonProperty(JSON_LABEL) @Nullable final String label,
                  @JsonProperty(JSON_BUCKETS) @NotNull final List<Service> services) {
        mConsumption = Preconditions.checkNotNull(consumption, "consumption");
        mServiceType = Preconditions.checkNotNull(serviceType, "serviceType");
        mLabel = label;
        mServices = Preconditions.checkNotNull(services, "services");
    }

    @NotNull
    public Consumption getConsumption() {
        return mConsumption;
    }

    @NotNull
    public ServiceType getServiceType() {
        return mServiceType;
    }

    /**
     * A null label becomes "", so a JSON object without "label" gives an empty string here rather
     * than null.
     */
    @NotNull
    public String getLabel() {
        return mLabel == null ? "" : mLabel;
    }

    @NotNull
    public List<Service> getServices() {
        // Returns the stored list itself, not a copy, so changes made through it are seen by every
        // holder of this Bucket.
        return mServices == null ? Collections.<Service>emptyList() : mServices;
    }
}
