/*
 * Immutable holder for leftover minutes and SMS values read from JSON. Jackson builds it through
 * the annotated constructor, matching each parameter to the same key constant used on its field,
 * and callers read the values back through the getters. Every value is a nullable wrapper, so a
 * getter returning null means the key was absent or null in the input.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.veonout.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public final class VeonOutModel {

    /**
     * JSON key names, shared by the field annotations and the constructor parameters so the two
     * mappings cannot drift apart.
     */
    private static final String IS_MINUTES_PRESENT = "isMinutesPresent";
    private static final String MINUTES_LEFTOVER = "minutesLeftover";
    private static final String IS_SMS_PRESENT = "isSMSPresent";
    private static final String SMS_LEFTOVER = "smsLeftover";

    @JsonProperty(IS_MINUTES_PRESENT)
    @Nullable
    private final Boolean mMinutesPresent;

    /**
     * The value under the "minutesLeftover" key is stored in this field and returned by
     * getSecondsLeftover.
     */
    @JsonProperty(MINUTES_LEFTOVER)
    @Nullable
    private final Integer mSecondsLeftover;

    @JsonProperty(IS_SMS_PRESENT)
    @Nullable
    private final Boolean mSmsPresent;

    @JsonProperty(SMS_LEFTOVER)
    @Nullable
    private final Integer mSmsLeftover;

    /**
     * Jackson passes null for any key missing from the input, so every field may be null after
     * construction.
     */
    @JsonCreator
    public VeonOutModel(@JsonProperty(IS_MINUTES_PRESENT) @Nullable Boolean minutesPresent,
                        @JsonProperty(MINUTES_LEFTOVER) @Nullable Integer secondsLeftover,
                        @JsonProperty(IS_SMS_PRESENT) @Nullable Boolean smsPresent,
                        @JsonProperty(SMS_LEFTOVER) @Nullable Integer smsLeftover) {
        mMinutesPresent = minutesPresent;
        mSecondsLeftover = secondsLeftover;
        mSmsPresent = smsPresent;
        mSmsLeftover = smsLeftover;
    }

    @Nullable
    public Boolean getMinutesPresent() {
        return mMinutesPresent;
    }

    @Nullable
    public Integer getSecondsLeftover() {
        return mSecondsLeftover;
    }

    @Nullable
    public Boolean getSmsPresent() {
        return mSmsPresent;
    }

    @Nullable
    public Integer getSmsLeftover() {
        return mSmsLeftover;
    }

}
