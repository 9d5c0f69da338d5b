/*
 * Contract for an analytics backend: configure it with a settings object of type T, then send
 * events through it.
 */
package ru.brivarix.feed_sdk.domain.analytics.base;

import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;

public interface AnalyticsTracker<T extends Configuration> {
  void track(AnalyticsEvent event);
  void initialize(T configuration);
}
