/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl, not served by the registry).
 * Written from the project's callers. Hits are recorded in memory, nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String mTrackingId;
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * Records a copy of the hit.
     */
    public synchronized void send(@NonNull Map<String, String> params) {
        mSentHits.add(new HashMap<>(params));
    }

    /**
     * The hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(mSentHits);
    }
}
