/*
 * Stand-in for simple-stack's navigator.StateKey (com.zhuinden:simple-stack, not served by the
 * registry). Written from the project's callers.
 */
package com.zhuinden.simplestack.navigator;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

/**
 * A key that {@link DefaultStateChanger} can show: the layout to inflate for it and the handler
 * that animates the change to it.
 */
public interface StateKey {
    @LayoutRes
    int layout();

    @NonNull
    ViewChangeHandler viewChangeHandler();
}
