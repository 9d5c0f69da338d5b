/*
 * Pairs a date with an EventType for a service, built by Jackson from the keys date and eventType.
 * Both values are stored exactly as received, with no checks or parsing.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models.services;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the expiration, activation or renewal events of a data service
 */
public final class Event {

    private static final String JSON_DATE = "date";
    private static final String JSON_EVENT_TYPE = "eventType";

    /**
     * Kept as the raw JSON string; no format is checked and no date object is created.
     */
    @JsonProperty(JSON_DATE)
    private final String mDate;

    @JsonProperty(JSON_EVENT_TYPE)
    private final EventType mEventType;

    /**
     * Either argument may be null when its key is missing, since nothing is checked here.
     */
    @SuppressWarnings("unused")
    @JsonCreator
    public Event(@JsonProperty(JSON_DATE) final String date,
                 @JsonProperty(JSON_EVENT_TYPE) final EventType eventType) {
        this.mDate = date;
        this.mEventType = eventType;
    }

    public String getDate() {
        return mDate;
    }

    public EventType getEventType() {
        return mEventType;
    }
}
