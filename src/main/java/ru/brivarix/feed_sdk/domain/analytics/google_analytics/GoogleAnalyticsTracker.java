/*
 * Sends each event to Google Analytics as an event hit. The constructor creates a tracker from the
 * tracking id string resource, and initialize stores the user id. track then turns the event's
 * category, name and bundle entries into the hit map and sends it. If track runs before
 * initialize, the account entry is null.
 */
package ru.brivarix.feed_sdk.domain.analytics.google_analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.domain.analytics.base.AnalyticsTracker;
import ru.brivarix.feed_sdk.domain.analytics.base.BaseConfiguration;

public class GoogleAnalyticsTracker implements AnalyticsTracker<BaseConfiguration> {

  private Tracker tracker;
  private String encryptedCtn;

  public GoogleAnalyticsTracker(Context context) {
    GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
    tracker = analytics.newTracker(context.getString(R.string.ga_tracking_id));
  }

  @Override
  public void track(AnalyticsEvent analyticsEvent) {
    Map<String, String> eventMap = map(analyticsEvent);
    tracker.send(eventMap);
  }

  @Override
  public void initialize(BaseConfiguration gaConfiguration) {
    encryptedCtn = gaConfiguration.getEncryptedUserId();
  }

  private Map<String, String> map(AnalyticsEvent analyticsEvent) {

    Bundle paramsBundle = analyticsEvent.getParamsBundle();
    Set<String> paramKeys = paramsBundle.keySet();

    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    eventBuilder.setCategory(analyticsEvent.getEventCategory());
    eventBuilder.setAction(analyticsEvent.getEventName());

    Map<String, String> paramsMap = new HashMap<>();
    // The account key goes in first, so a bundle entry that is also named account overwrites it.
    paramsMap.put("account", encryptedCtn);
    for (String paramKey : paramKeys) {
      // The check always passes for keys taken from keySet. getString returns null for a value
      // that is not a String, so such values are put in as null.
      if (paramsBundle.containsKey(paramKey)) {
        String paramValue = paramsBundle.getString(paramKey);
        paramsMap.put(paramKey, paramValue);
      }
    }

    // The custom entries are added after category and action, and build returns the combined map
    // that track sends.
    eventBuilder.setAll(paramsMap);

    return eventBuilder.build();
  }

}
