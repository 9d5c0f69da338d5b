/*
 * Builds the flat maps that GTMTracker pushes to the Tag Manager data layer. One is filled from an
 * event; the other has the same thirteen keys, all set to null.
 */
package ru.brivarix.feed_sdk.domain.analytics.gtm;

import com.google.android.gms.tagmanager.DataLayer;

import java.util.Map;

import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;

public class GTMParamsConverter {

  /**
   * The event name fills both event and eventAction. The nine bundle keys are read with get, so a
   * missing key gives null and values keep their own type instead of being turned into strings.
   */
  public static Map<String, Object> getParamsMapForEvent(AnalyticsEvent analyticsEvent, String encryptedCtn) {

    return DataLayer.mapOf(
            "event", analyticsEvent.getEventName(),
            "eventAction", analyticsEvent.getEventName(),
            "eventCategory", analyticsEvent.getEventCategory(),
            "account", encryptedCtn,
            "offer_id", analyticsEvent.getParamsBundle().get("offer_id"),
            "offer_title", analyticsEvent.getParamsBundle().get("offer_title"),
            "offer_duration", analyticsEvent.getParamsBundle().get("offer_duration"),
            "channel_id", analyticsEvent.getParamsBundle().get("channel_id"),
            "channel_name", analyticsEvent.getParamsBundle().get("channel_name"),
            "offer_type", analyticsEvent.getParamsBundle().get("offer_type"),
            "source", analyticsEvent.getParamsBundle().get("source"),
            "movie_name", analyticsEvent.getParamsBundle().get("movie_name"),
            "persent_view", analyticsEvent.getParamsBundle().get("persent_view")
    );
  }

  /**
   * Because data layer values persist between pushes, pushing this after an event resets every
   * key. A value from one event then cannot carry into a later push that leaves the key out.
   */
  public static Map<String, Object> getEmptyParamsMap() {

    return DataLayer.mapOf(
            "event", null,
            "eventAction", null,
            "eventCategory", null,
            "account", null,
            "offer_id", null,
            "offer_title", null,
            "offer_duration", null,
            "channel_id", null,
            "channel_name", null,
            "offer_type", null,
            "source", null,
            "movie_name", null,
            "persent_view", null
    );
  }

}
