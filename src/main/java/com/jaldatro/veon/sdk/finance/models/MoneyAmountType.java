/*
 * Enumerates money amount restriction types and converts them to and from JSON strings, mapping
 * unrecognised input to UNKNOWN.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Strings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Type of a money amount restriction.<br/>
 */
public enum MoneyAmountType {
    FREE_AMOUNT("FREE_AMOUNT"),
    FIXED_AMOUNT("FIXED_AMOUNT"),
    UNKNOWN("UNKNOWN");

    private final String mType;

    MoneyAmountType(final String type) {
        mType = type;
    }

    @NotNull
    @JsonCreator
    public static MoneyAmountType fromValue(@Nullable final String value) {
        if (Strings.isEmpty(value)) {
            return UNKNOWN;
        }
        for (final MoneyAmountType moneyAmountType : MoneyAmountType.values()) {
            if (moneyAmountType.mType.equalsIgnoreCase(value)) {
                return moneyAmountType;
            }
        }
        return UNKNOWN;
    }


    public String getType() {
        return mType;
    }


    @NotNull
    @JsonValue
    @Override
    public String toString() {
        return mType;
    }
}
