package ru.brivarix.feed_sdk.utils;

import android.support.annotation.Nullable;

/**
 * Argument checks that fail fast with NullPointerException.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * @return reference, when it is not null
     * @throws NullPointerException when reference is null
     */
    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * @return reference, when it is not null
     * @throws NullPointerException with errorMessage when reference is null
     */
    public static <T> T checkNotNull(@Nullable T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
