/*
 * Callbacks through which an offer-detail video item reports reaching a progress percentage and
 * the player pausing or resuming.
 */
package ru.brivarix.feed_sdk.presentation.adapter.item;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

public interface VideoEventListener extends EventListener<OfferDetailsItem> {

    void onPercentageReached(ItemView<OfferDetailsItem> itemView);

    void onPlayerPaused(ItemView<OfferDetailsItem> itemView);

    void onPlayerResumed(ItemView<OfferDetailsItem> itemView);
}
