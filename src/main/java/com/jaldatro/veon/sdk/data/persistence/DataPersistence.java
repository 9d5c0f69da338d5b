/*
 * Contract for string-keyed storage of int, long, String and Boolean values, with remove and
 * contains. The Default getters take the value to return for a missing key, and contains lets
 * callers tell a stored value from an absent one.
 */
package com.jaldatro.veon.sdk.data.persistence;

import org.jetbrains.annotations.NotNull;

public interface DataPersistence {

        int getInt(@NotNull String key);
        long getLong(@NotNull String key);
        long getLongDefault(@NotNull String key, long defaultValue);
        String getString(@NotNull String key);
        Boolean getBoolean(@NotNull String key);
        Boolean getBooleanDefault(@NotNull String key, @NotNull Boolean defaultValue);

        void set(@NotNull String key, int value);
        void set(@NotNull String key, long value);
        void set(@NotNull String key, @NotNull String value);
        void set(@NotNull String key, @NotNull Boolean value);
        void remove(@NotNull String key);
        boolean contains(@NotNull String key);
}
