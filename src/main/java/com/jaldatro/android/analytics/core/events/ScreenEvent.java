/*
 * Immutable holder for three required strings, a screen name, a component and an id, fixed at
 * construction and exposed through getters; equals is not overridden, so instances compare by
 * identity.
 */
package com.jaldatro.android.analytics.core.events;

import android.support.annotation.NonNull;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

/**
 * Screen event object.
 */
public final class ScreenEvent {

    @NonNull
    private final String mScreenName;

    @NonNull
    private final String mComponent;

    @NonNull
    private final String mId;

    public ScreenEvent(@NonNull String screenName, @NonNull String component, @NonNull String id) {
        // Each argument is checked with checkNotNull in parameter order, labelled with its own
        // name, before being stored.
        this.mScreenName = checkNotNull(screenName, "screenName");
        this.mComponent = checkNotNull(component, "component");
        this.mId = checkNotNull(id, "id");
    }

    @NonNull
    public String getScreenName() {
        return mScreenName;
    }

    @NonNull
    public String getComponent() {
        return mComponent;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "ScreenEvent{" +
                "mScreenName='" + mScreenName + '\'' +
                ", mComponent='" + mComponent + '\'' +
                ", mId='" + mId + '\'' +
                '}';
    }

}
