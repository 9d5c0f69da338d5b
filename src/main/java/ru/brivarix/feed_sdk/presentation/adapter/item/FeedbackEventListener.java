/*
 * Callback contract through which an offer-detail item tells its host that a negative animation
 * has finished.
 */
package ru.brivarix.feed_sdk.presentation.adapter.item;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

public interface FeedbackEventListener extends EventListener<OfferDetailsItem> {

    void onAnimationNegativeFinished(ItemView<OfferDetailsItem> itemView);
}
