/*
 * Immutable pair of required strings, an id and a content type kept as a plain string rather than
 * an enum, set in the constructor and read through getters.
 */
package com.jaldatro.android.analytics.core.events;

import android.support.annotation.NonNull;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

/**
 * Select content event object.
 */
public final class SelectContentEvent {

    @NonNull
    private final String mId;

    @NonNull
    private final String mContentType;

    public SelectContentEvent(@NonNull String id, @NonNull String contentType) {
        // Both arguments are checked with checkNotNull under their parameter names.
        this.mId = checkNotNull(id, "id");
        this.mContentType = checkNotNull(contentType, "contentType");
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public String getContentType() {
        return mContentType;
    }

    @Override
    public String toString() {
        // Values appear in single quotes, e.g. SelectContentEvent{mId='7', mContentType='x'}.
        return "SelectContentEvent{" +
                "mId='" + mId + '\'' +
                ", mContentType='" + mContentType + '\'' +
                '}';
    }

}
