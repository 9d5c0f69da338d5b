/*
 * One conflict reported for an order, made of a service id and a text describing the conflict,
 * both required. Jackson builds it from the "serviceId" and "description" keys through the
 * annotated constructor. OrderResponse returns these in its conflicts list.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public class OrderConflict {

    private static final String JSON_DESCRIPTION = "description";
    private static final String JSON_SERVICE_ID = "serviceId";

    @NotNull
    @JsonProperty(JSON_SERVICE_ID)
    private final String mServiceId;

    @NotNull
    @JsonProperty(JSON_DESCRIPTION)
    private final String mDescription;

    @JsonCreator
    public OrderConflict(@NotNull @JsonProperty(JSON_SERVICE_ID) String serviceId,
                         @NotNull @JsonProperty(JSON_DESCRIPTION) String description) {
        // Both values pass through checkNotNull labelled with their JSON keys, so the getters
        // return what was given to the constructor.
        mServiceId = Preconditions.checkNotNull(serviceId, JSON_SERVICE_ID);
        mDescription = Preconditions.checkNotNull(description, JSON_DESCRIPTION);
    }

    @NotNull
    public String getServiceId() {
        return mServiceId;
    }

    @NotNull
    public String getDescription() {
        return mDescription;
    }
}
