/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by the
 * registry). Written from the project's callers. Analytics is a service that is not rebuilt: events
 * and properties are recorded in memory and nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private final List<Event> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new HashMap<>();
    private boolean mCollectionEnabled = true;
    private String mUserId;
    private long mMinimumSessionDuration = 10000;
    private long mSessionTimeoutDuration = 1800000;

    private FirebaseAnalytics() {
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /**
     * Records the event while collection is enabled.
     */
    public synchronized void logEvent(@NonNull String name, @Nullable Bundle params) {
        if (mCollectionEnabled) {
            mEvents.add(new Event(name, params == null ? null : new Bundle(params)));
        }
    }

    /**
     * Null clears the user id.
     */
    public synchronized void setUserId(@Nullable String id) {
        mUserId = id;
    }

    /**
     * A null value clears the property.
     */
    public synchronized void setUserProperty(@NonNull String name, @Nullable String value) {
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
    }

    public synchronized void setMinimumSessionDuration(long milliseconds) {
        mMinimumSessionDuration = milliseconds;
    }

    public synchronized void setSessionTimeoutDuration(long milliseconds) {
        mSessionTimeoutDuration = milliseconds;
    }

    /**
     * The events logged so far, oldest first.
     */
    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<>(mUserProperties);
    }

    public synchronized long getMinimumSessionDuration() {
        return mMinimumSessionDuration;
    }

    public synchronized long getSessionTimeoutDuration() {
        return mSessionTimeoutDuration;
    }

    /**
     * A logged event: its name and a copy of its parameters (null when none were given).
     */
    public static final class Event {
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String LOGIN = "login";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SIGN_UP = "sign_up";
        public static final String VIEW_ITEM = "view_item";

        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";

        private Param() {
        }
    }
}
