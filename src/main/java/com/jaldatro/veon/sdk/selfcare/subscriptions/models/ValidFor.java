/*
 * JSON model of a validity window given by start and end timestamps; either bound may be null and
 * no order between them is enforced.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public final class ValidFor {

    private static final String JSON_START_DATE_TIME = "startDateTime";
    private static final String JSON_END_DATE_TIME = "endDateTime";

    @JsonProperty(JSON_START_DATE_TIME)
    @Nullable
    private final Date mStartDateTime;
    @JsonProperty(JSON_END_DATE_TIME)
    @Nullable
    private final Date mEndDateTime;

    /**
     * Date is mutable, so the constructor stores copies and the getters below return fresh copies;
     * changing a Date passed in or handed out never alters the stored window.
     */
    @JsonCreator
    public ValidFor(
            @Nullable @JsonProperty(JSON_START_DATE_TIME) Date startDateTime,
            @Nullable @JsonProperty(JSON_END_DATE_TIME) Date endDateTime) {
        mStartDateTime = startDateTime == null ? null : new Date(startDateTime.getTime());
        mEndDateTime = endDateTime == null ? null : new Date(endDateTime.getTime());
    }

    @Nullable
    public Date getStartDateTime() {
        return mStartDateTime == null ? null : new Date(mStartDateTime.getTime());
    }

    @Nullable
    public Date getEndDateTime() {
        return mEndDateTime == null ? null : new Date(mEndDateTime.getTime());
    }
}
