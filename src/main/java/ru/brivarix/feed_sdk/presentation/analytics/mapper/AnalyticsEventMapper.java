/*
 * Converts a presentation-layer analytics event into a domain AnalyticsEvent by copying its
 * category, name and params bundle.
 */
package ru.brivarix.feed_sdk.presentation.analytics.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.presentation.analytics.AEBaseEvent;

public class AnalyticsEventMapper {

    /**
     * Returns null for a null input. Otherwise it returns a new domain event filled from the
     * source's three getters.
     */
    @Nullable
    public static AnalyticsEvent transform(AEBaseEvent analyticsEvent) {
        AnalyticsEvent analyticsDomainEvent = null;
        if (analyticsEvent != null) {
            analyticsDomainEvent = new AnalyticsEvent();
            analyticsDomainEvent.setEventCategory(analyticsEvent.getEventCategory());
            analyticsDomainEvent.setEventName(analyticsEvent.getEventName());
            analyticsDomainEvent.setParamsBundle(analyticsEvent.getParamsBundle());
        }
        return analyticsDomainEvent;
    }
}
