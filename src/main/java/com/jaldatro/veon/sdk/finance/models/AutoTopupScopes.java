/*
 * Enumerates auto top-up scopes and maps them to and from their JSON strings through Jackson, with
 * UNKNOWN absorbing anything unrecognised.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Strings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public enum AutoTopupScopes {
    CREATE("CREATE"),
    DELETE("DELETE"),
    UPDATE("UPDATE"),
    UNKNOWN("UNKNOWN");

    private final String mType;

    AutoTopupScopes(final String type) {
        mType = type;
    }

    @NotNull
    @JsonCreator
    public static AutoTopupScopes fromValue(@Nullable final String value) {
        if (Strings.isEmpty(value)) {
            return UNKNOWN;
        }
        for (final AutoTopupScopes autoTopupScopes : AutoTopupScopes.values()) {
            if (autoTopupScopes.mType.equalsIgnoreCase(value)) {
                return autoTopupScopes;
            }
        }
        return UNKNOWN;
    }

    @NotNull
    public String getScope() {
        return mType;
    }

    @NotNull
    @JsonValue
    @Override
    public String toString() {
        return mType;
    }
}
