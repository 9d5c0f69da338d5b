/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer:af-android-sdk). The registry serves
 * 4.8.13 with these calls, but that SDK reports to AppsFlyer's servers; attribution is a service that
 * is not rebuilt here, so this stand-in records the calls in memory and sends nothing anywhere.
 * Written from the project's callers.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<TrackedEvent> mEvents = new ArrayList<>();
    private String mDevKey;
    private String mUninstallSenderId;
    private String mUninstallToken;
    private int mDeepLinksSent;

    AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking with the app's dev key; events are recorded only once tracking started.
     */
    public synchronized void startTracking(Application application, String devKey) {
        mDevKey = devKey;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (mDevKey != null) {
            mEvents.add(new TrackedEvent(eventName, eventValues == null
                    ? Collections.<String, Object>emptyMap() : new HashMap<>(eventValues)));
        }
    }

    public synchronized void enableUninstallTracking(String senderId) {
        mUninstallSenderId = senderId;
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        mUninstallToken = token;
    }

    public synchronized void sendDeepLinkData(Activity activity) {
        mDeepLinksSent++;
    }

    public synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized String getUninstallSenderId() {
        return mUninstallSenderId;
    }

    public synchronized String getUninstallToken() {
        return mUninstallToken;
    }

    public synchronized int getDeepLinksSent() {
        return mDeepLinksSent;
    }

    /**
     * A tracked event: its name and values.
     */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }
}
