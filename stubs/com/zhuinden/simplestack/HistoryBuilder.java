/*
 * Stand-in for simple-stack's HistoryBuilder (com.zhuinden:simple-stack, not served by the registry).
 * Written from the project's callers.
 */
package com.zhuinden.simplestack;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the lists of keys handed to a {@link Backstack}.
 */
public final class HistoryBuilder {
    private HistoryBuilder() {
    }

    /**
     * A history of just the given key.
     */
    @NonNull
    public static List<Object> single(@NonNull Object key) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        List<Object> history = new ArrayList<>(1);
        history.add(key);
        return history;
    }
}
