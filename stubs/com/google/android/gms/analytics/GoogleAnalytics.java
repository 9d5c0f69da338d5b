/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics-impl, not served by the
 * registry; the served play-services-analytics 16.0.1 AAR holds only its services). Written from the
 * project's callers. Analytics is a service that is not rebuilt: nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private final Map<String, Tracker> mTrackers = new HashMap<>();

    private GoogleAnalytics() {
    }

    @NonNull
    public static synchronized GoogleAnalytics getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * The tracker of the property, one per tracking id.
     */
    @NonNull
    public synchronized Tracker newTracker(@NonNull String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
