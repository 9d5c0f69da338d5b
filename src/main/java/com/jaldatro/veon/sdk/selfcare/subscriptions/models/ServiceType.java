/*
 * Maps the service type strings used in JSON to enum constants and back, falling back to UNKNOWN
 * for anything not recognised.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Strings;

public enum ServiceType {

    AIR_TIME("AirTime"), DATA("Data"), SMS("Sms"), UNKNOWN("unknown");

    private final String mType;

    ServiceType(final String type) {
        mType = type;
    }

    @JsonCreator
    public static ServiceType fromValue(final String value) {
        if (!Strings.isEmpty(value)) {
            for (ServiceType serviceType : values()) {
                if (serviceType.mType.equalsIgnoreCase(value)) {
                    return serviceType;
                }
            }
        }
        return UNKNOWN;
    }

    public String getType() {
        return mType;
    }

    @JsonValue
    @Override
    public String toString() {
        return mType;
    }
}
