package com.jaldatro.veon.sdk.selfcare.subscriptions.services.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Strings;

/**
 * Service status
 */
public enum ServiceStatus {

    /**
     * Service is effective
     */
    @SuppressWarnings("unused")
    EFFECTIVE("effective"),
    /**
     * Activation of a service has been requested, but the net service has not been given yet
     */
    @SuppressWarnings("unused")
    FORTHCOMING("forthcoming"),
    /**
     * Deactivation of a service has been requested
     */
    @SuppressWarnings("unused")
    RECEDING("receding"),
    /**
     * Returned by fromValue for empty or unrecognised status strings.
     */
    UNKNOWN("unknown");

    private final String mStatus;

    ServiceStatus(String type) {
        mStatus = type;
    }

    /**
     * Jackson parses wire values through this method. Matching ignores case, so "Receding" gives
     * RECEDING, and empty or unknown text gives UNKNOWN instead of failing.
     */
    @JsonCreator
    public static ServiceStatus fromValue(String value) {
        if (!Strings.isEmpty(value)) {
            for (ServiceStatus status: values()) {
                if (status.mStatus.equalsIgnoreCase(value)) {
                    return status;
                }
            }
        }

        return UNKNOWN;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Serialises to the lowercase wire string, so fromValue(s.toString()) returns s.
     */
    @JsonValue
    @Override
    public String toString() {
        return mStatus;
    }
}
