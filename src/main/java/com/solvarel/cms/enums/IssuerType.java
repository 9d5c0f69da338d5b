/*
 * Maps issuer codes to constants; findById scans values() for an exact, case-sensitive match and
 * returns UNKNOWN otherwise.
 */
package com.solvarel.cms.enums;

import org.jetbrains.annotations.NotNull;

public enum IssuerType {

    // =========================================================================
    // Values
    // =========================================================================

    TIM  ("tim"),
    VODAFONE("vodafone"),
    POSTE  ("poste"),
    TRE    ("tre"),
    OTHERS ("others"),
    UNKNOWN("unknown");

    private final String mIssuerType;

    IssuerType(@NotNull final String issuerType) { mIssuerType = issuerType; }

    // =========================================================================
    // Public
    // =========================================================================

    public static IssuerType findById(final String id) {
        for (IssuerType b : IssuerType.values()) {
            // findById("tre") gives TRE, while "TRE" or null gives UNKNOWN, since equals on the
            // stored code is case-sensitive and false for null.
            if (b.mIssuerType.equals(id)) {
                return b;
            }
        }
        return UNKNOWN;
    }

    public final String getValue() {
        return mIssuerType;
    }
}
