/*
 * Stand-in for simple-stack's StateChange (com.zhuinden:simple-stack, not served by the registry).
 * Written from the project's callers.
 */
package com.zhuinden.simplestack;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * One move of a {@link Backstack}: the history before, the history after and the direction.
 */
public final class StateChange {
    public static final int REPLACE = 0;
    public static final int BACKWARD = -1;
    public static final int FORWARD = 1;

    private final List<Object> mPreviousState;
    private final List<Object> mNewState;
    private final int mDirection;

    StateChange(@NonNull List<Object> previousState, @NonNull List<Object> newState, int direction) {
        mPreviousState = Collections.unmodifiableList(previousState);
        mNewState = Collections.unmodifiableList(newState);
        mDirection = direction;
    }

    @NonNull
    public List<Object> getPreviousState() {
        return mPreviousState;
    }

    @NonNull
    public List<Object> getNewState() {
        return mNewState;
    }

    public int getDirection() {
        return mDirection;
    }

    /**
     * The key that was on top before the change, or null on the first state change.
     */
    @Nullable
    public <T> T topPreviousState() {
        return mPreviousState.isEmpty() ? null : StateChange.<T>cast(mPreviousState.get(mPreviousState.size() - 1));
    }

    @NonNull
    public <T> T topNewState() {
        return StateChange.<T>cast(mNewState.get(mNewState.size() - 1));
    }

    /**
     * A context for the views of the given key; {@link KeyContextWrapper#getKey(Context)} finds the
     * key again from it.
     */
    @NonNull
    public Context createContext(@NonNull Context base, @NonNull Object key) {
        return new KeyContextWrapper(base, key);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object key) {
        return (T) key;
    }
}
