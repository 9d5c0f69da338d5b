/*
 * Maps unit strings from JSON to enum constants and back. Jackson calls fromValue to read a value
 * and toString to write one, and both use the mType string rather than the constant name, so
 * KILOBYTES travels as "kBytes".
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Strings;

public enum UnitType {

    MINUTES("minutes"),
    KILOBYTES("kBytes"),
    UNITS("units"),
    UNKNOWN("unknown");

    private final String mType;

    UnitType(String type) {
        mType = type;
    }

    @JsonCreator
    public static UnitType fromValue(String value) {
        // Matching ignores case, so "KBYTES" and "kbytes" both give KILOBYTES. Input that
        // Strings.isEmpty rejects, or any string that matches nothing, falls through to UNKNOWN
        // instead of failing the read.
        if (!Strings.isEmpty(value)) {
            for (UnitType type : values()) {
                if (type.mType.equalsIgnoreCase(value)) {
                    return type;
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
