/*
 * Immutable holder for two required strings, an id and a name, set once in the constructor and
 * only read afterwards; equals is not overridden, so two instances compare by identity.
 */
package com.jaldatro.android.analytics.core.events;

import android.support.annotation.NonNull;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class ClickEvent {

    @NonNull
    private final String mId;

    @NonNull
    private final String mName;

    public ClickEvent(@NonNull String id, @NonNull String name) {
        this.mId = checkNotNull(id, "id");
        this.mName = checkNotNull(name, "name");
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, e.g. id "a" and name "b" give
        // ClickEvent{mId='a', mName='b'}.
        return "ClickEvent{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }

}
