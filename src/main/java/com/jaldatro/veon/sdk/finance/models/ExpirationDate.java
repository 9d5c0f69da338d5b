/*
 * Stores a card expiration month and year as ints parsed from strings, compared by value and
 * usable in hash-based collections.
 */
package com.jaldatro.veon.sdk.finance.models;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * An expiration date given as month and year.
 */
public class ExpirationDate implements Serializable {

    private static final long serialVersionUID = 1290322012341298957L;

    private final int mMonth;
    private final int mYear;

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric input; "07" and "7" both become
     * 7, so such dates compare equal.
     */
    public ExpirationDate(@NotNull final String month, @NotNull final String year) {
        mMonth = Integer.parseInt(month);
        mYear = Integer.parseInt(year);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final ExpirationDate that = (ExpirationDate) obj;

        return getMonth() == that.getMonth() && getYear() == that.getYear();
    }

    private static final int HASH_MULTIPLIER = 31;

    @Override
    public int hashCode() {
        // Example: month 7, year 30 gives 31 * 7 + 30 = 247; equal dates always get equal hashes.
        int result = getMonth();
        result = HASH_MULTIPLIER * result + getYear();
        return result;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getYear() {
        return mYear;
    }
}
