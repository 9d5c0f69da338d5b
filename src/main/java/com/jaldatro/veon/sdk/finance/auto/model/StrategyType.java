package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Strings;

import org.jetbrains.annotations.NotNull;

/**
 * It defines that enumeration of the types of Auto Top Up Strategies.
 */
public enum StrategyType {

    THRESHOLD("THRESHOLD"),
    RECURRING("RECURRING"),
    SUBSCRIPTIONS("SUBSCRIPTIONS"),
    UNKNOWN("UNKNOWN");

    private final String mType;

    StrategyType(final String type) {
        mType = type;
    }

    /**
     * Returns the Enum from text.
     * @param type The text name.
     * @return The Enum.
     */
    @JsonCreator
    @NotNull
    public static StrategyType fromValue(String type) {
        StrategyType result = UNKNOWN;
        if (!Strings.isEmpty(type)) {
            for (StrategyType value : values()) {
                if (value.mType.equalsIgnoreCase(type)) {
                    result = value;
                    break;
                }
            }
        }
        return result;
    }

    public String getType() {
        return mType;
    }

    @Override
    @JsonValue
    public String toString() {
        return mType;
    }
}
