/*
 * Builder step that attaches an analytics offer item and returns T, so calls can chain.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events.builders;

import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;

public interface OfferScreenEventBuilder<T> {
    T withOfferItem(AEOfferItem offerItem);
}
