/*
 * Maps CTA action codes such as "#LINK" to constants; findById resolves a code, and UNKNOWN covers
 * anything not listed.
 */
package com.solvarel.cms.model;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Enum which describes the possible CTA actions/results
 */
public enum CtaActionType {

    // =========================================================================
    // Values
    // =========================================================================

    UNKNOWN("unknown"),
    RICARICA("#RICARICA"),
    LINK("#LINK"),
    OFFERTA("#OFFERTA"),
    NOT_CLICKABLE("******");

   // =========================================================================
    // Fields
    // =========================================================================

    private final String mType;

    // =========================================================================
    // Construction
    // =========================================================================

    CtaActionType(@NotNull String ctaActionType) {

        mType = Preconditions.checkNotNull(ctaActionType, "ctaActionType");
    }

    // =========================================================================
    // Public
    // =========================================================================

    public static CtaActionType findById(@NotNull final String id) {

        // Unlike the other code lookups, a null id goes to Preconditions.checkNotNull here instead
        // of falling through to UNKNOWN.
        Preconditions.checkNotNull(id, "ctaActionType");

        for (CtaActionType b : CtaActionType.values()) {
            // Matching is exact, including the leading "#": findById("#LINK") returns LINK, but
            // findById("LINK") returns UNKNOWN.
            if (b.mType.equals(id)) {
                return b;
            }
        }
        return UNKNOWN;
    }

    @NotNull
    public final String getValue() {

        return mType;
    }
}
