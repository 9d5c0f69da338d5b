/*
 * Maps user type codes to constants; findById turns a code into a constant and getValue gives the
 * code back.
 */
package com.solvarel.cms.enums;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public enum UserType {

    // =========================================================================
    // Values
    // =========================================================================

    UNKNOWN("unknown"),
    CUSTOMER("customer"),
    NOT_CUSTOMER("not-customer");

    // =========================================================================
    // Fields
    // =========================================================================

    private final String mUserType;

    // =========================================================================
    // Construction
    // =========================================================================

    UserType(@NotNull String userType) {

        // Codes are checked for null at construction, so findById can call equals on each stored
        // code directly.
        mUserType = Preconditions.checkNotNull(userType, "userType");
    }

    // =========================================================================
    // Public
    // =========================================================================

    public static UserType findById(final String id) {

        for (UserType b : UserType.values()) {
            if (b.mUserType.equals(id)) {
                return b;
            }
        }
        // findById("customer") gives CUSTOMER; "not_customer" or null gives UNKNOWN, because only
        // the hyphenated code matches.
        return UNKNOWN;
    }

    public final String getValue() {

        return mUserType;
    }
}
