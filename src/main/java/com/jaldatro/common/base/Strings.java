package com.jaldatro.common.base;

import org.jetbrains.annotations.Nullable;

public final class Strings {

    private Strings() {
        throw new AssertionError("Instantiating utility class.");
    }

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(@Nullable CharSequence value) {
        return value == null || value.length() == 0;
    }

    /**
     * Null, empty and whitespace-only text count as blank.
     */
    public static boolean isBlank(@Nullable CharSequence value) {
        if (isEmpty(value)) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the text of both values; two nulls are equal, null and any text are not.
     */
    public static boolean equals(@Nullable CharSequence first, @Nullable CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.toString().contentEquals(second);
    }
}
