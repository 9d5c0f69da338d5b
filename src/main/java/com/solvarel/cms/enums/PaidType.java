/*
 * Maps payment type codes to constants, which findById looks up and getValue writes back.
 */
package com.solvarel.cms.enums;

import org.jetbrains.annotations.NotNull;

public enum PaidType {

    // =========================================================================
    // Values
    // =========================================================================

    UNKNOWN("unknown"),
    PREPAID("prepaid"),
    POSTPAID("postpaid"),
    /**
     * The code for PRE_NO_TAX uses hyphens, so findById("pre_no_tax") and the constant's name() do
     * not match it; only "pre-no-tax" does.
     */
    PRE_NO_TAX("pre-no-tax");

    // =========================================================================
    // Fields
    // =========================================================================

    private final String mPaidType;

    // =========================================================================
    // Construction
    // =========================================================================

    PaidType(@NotNull String paidType) {

        mPaidType = paidType;
    }

    // =========================================================================
    // Public
    // =========================================================================

    public static PaidType findById(final String id) {

        for (PaidType b : PaidType.values()) {
            if (b.mPaidType.equals(id)) {
                return b;
            }
        }
        // Null or unlisted codes fall back to UNKNOWN, so the lookup never returns null.
        return UNKNOWN;
    }

    public final String getValue() {

        return mPaidType;
    }
}
