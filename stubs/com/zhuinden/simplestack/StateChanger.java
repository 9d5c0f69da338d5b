/*
 * Stand-in for simple-stack's StateChanger (com.zhuinden:simple-stack, not served by the registry).
 * Written from the project's callers.
 */
package com.zhuinden.simplestack;

import android.support.annotation.NonNull;

/**
 * Carries out a state change of a {@link Backstack} (swaps views, logs, ...) and reports through
 * the callback when it is done. The backstack starts no other state change until then.
 */
public interface StateChanger {
    void handleStateChange(@NonNull StateChange stateChange, @NonNull Callback completionCallback);

    interface Callback {
        void stateChangeComplete();
    }
}
