/*
 * Stand-in for simple-stack's KeyParceler (com.zhuinden:simple-stack, not served by the registry).
 * Written from the project's callers.
 */
package com.zhuinden.simplestack;

import android.os.Parcelable;

/**
 * Turns the keys of the history into Parcelables and back, so the history survives the activity
 * being recreated.
 */
public interface KeyParceler {
    Parcelable toParcelable(Object key);

    Object fromParcelable(Parcelable parcelable);
}
