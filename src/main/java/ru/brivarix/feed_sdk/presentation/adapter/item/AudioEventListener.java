/*
 * Callback contract through which an offer-detail item reports that an audio track has been bound.
 */
package ru.brivarix.feed_sdk.presentation.adapter.item;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

public interface AudioEventListener extends EventListener<OfferDetailsItem> {

    void onAudioTrackBound(ItemView<OfferDetailsItem> itemView);
}
