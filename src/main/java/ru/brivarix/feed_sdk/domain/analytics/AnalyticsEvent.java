/*
 * Holds one analytics event as a name, a category and a Bundle of parameters, and passes itself to
 * an AnalyticsTracker when tracked.
 */
package ru.brivarix.feed_sdk.domain.analytics;

import android.os.Bundle;

import ru.brivarix.feed_sdk.domain.analytics.base.AnalyticsTracker;

public class AnalyticsEvent {

    private String eventName;
    private String eventCategory;
    private Bundle paramsBundle;


    public String getEventName() {
        return eventName;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setParamsBundle(Bundle paramsBundle) {
        this.paramsBundle = paramsBundle;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    /**
     * Creates an empty Bundle on first read if none was set, so callers can put parameters into
     * the returned bundle without a null check.
     */
    public Bundle getParamsBundle() {
        if(paramsBundle == null){
            paramsBundle = new Bundle();
        }
        return paramsBundle;
    }

    public void trackEvent(AnalyticsTracker tracker) {
        tracker.track(this);
    }
}
