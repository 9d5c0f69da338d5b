/*
 * One service entry of a Bucket: id, label, description, optional warnings, an Event and a
 * consumption, all bound from JSON by Jackson through the annotated creator. The consumption type
 * resolves to services.Consumption from this same package, not buckets.Consumption. Only the
 * warnings getter guards against null by returning an empty list; the other getters return
 * whatever was stored.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models.services;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a data usage service
 */
public final class Service {

    private static final String JSON_ID = "id";
    private static final String JSON_LABEL = "label";
    private static final String JSON_WARNINGS = "warnings";
    private static final String JSON_DESCRIPTION = "description";
    private static final String JSON_EVENT = "event";
    private static final String JSON_CONSUMPTION = "consumption";

    @JsonProperty(JSON_ID)
    private final String mId;

    @JsonProperty(JSON_LABEL)
    private final String mLabel;

    @JsonProperty(JSON_WARNINGS)
    // could be null
    private final List<Warnings> mWarningsList;


    @JsonProperty(JSON_DESCRIPTION)
    private final String mDescription;

    @JsonProperty(JSON_EVENT)
    private final Event mEvent;

    /**
     * Resolves to services.Consumption because it sits in this package and no other Consumption is
     * imported.
     */
    @JsonProperty(JSON_CONSUMPTION)
    private final Consumption mConsumption;

    /**
     * No argument is checked, so any field may be null when its key is missing from the JSON.
     */
    @SuppressWarnings("unused")
    @JsonCreator
    public Service(@JsonProperty(JSON_ID) final String id,
                   @JsonProperty(JSON_LABEL) final String label,
                   @JsonProperty(JSON_WARNINGS) final List<Warnings> warningsList,
                   @JsonProperty(JSON_DESCRIPTION) final String description,
                   @JsonProperty(JSON_EVENT) final Event event,
                   @JsonProperty(JSON_CONSUMPTION) final Consumption consumption) {

        this.mId = id;
        this.mLabel = label;
        this.mWarningsList = warningsList;
        this.mDescription = description;
        this.mEvent = event;
        this.mConsumption = consumption;
    }

    public String getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * When no warnings were sent, Collections.emptyList() is returned, which is immutable, so
     * calling add on it throws UnsupportedOperationException; a received list is returned as the
     * same object.
     */
    @NotNull
    public List<Warnings> getWarningsList() {
        return mWarningsList == null ? Collections.<Warnings>emptyList() : mWarningsList;
    }

    public String getDescription() {
        return mDescription;
    }

    public Event getEvent() {
        return mEvent;
    }

    public Consumption getConsumption() {
        return mConsumption;
    }
}
