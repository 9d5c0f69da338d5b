/*
 * Immutable value holding a contact's numeric id and name. It defines no equals or hashCode, so
 * sets treat two instances as distinct even when their fields match.
 */
package com.solvarel.spotlight;

import android.support.annotation.NonNull;

public class Contact {
    @NonNull
    private final long mId;
    @NonNull
    private final String mName;

    public Contact(@NonNull long id, @NonNull String name) {
        mId = id;
        mName = name;
    }

    @NonNull
    public long getId() {
        return mId;
    }

    @NonNull
    public String getName() {
        return mName;
    }
}
