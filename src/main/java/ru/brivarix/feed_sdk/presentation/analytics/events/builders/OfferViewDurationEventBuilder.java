/*
 * Builder step that sets an offer view duration as a long and returns T.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events.builders;

public interface OfferViewDurationEventBuilder<T> {
    T withOfferViewDuration(long duration);
}
