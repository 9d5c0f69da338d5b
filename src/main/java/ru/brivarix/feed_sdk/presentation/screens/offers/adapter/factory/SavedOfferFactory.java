/*
 * Builds a SavedOfferItemView for every item it gets, without checking the type, after stamping
 * the item with SAVED_OFFERS_SCREEN; unlike OfferFactory it never returns null.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.factory;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.adapter.item.EventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SavedOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.SavedOfferItemView;

public class SavedOfferFactory implements ItemFactory<OfferListItem> {
    @Override
    public ItemView<OfferListItem> create(OfferListItem item, OnItemViewClickListener onItemViewClickListener, EventListener eventListener) {
        item.setScreenSource(OfferSDK.OfferSource.SAVED_OFFERS_SCREEN);
        // Only a SavedOfferItem may be passed. Any other OfferListItem fails this cast with
        // ClassCastException, a null item already fails at setScreenSource, and eventListener is
        // not used.
        return new SavedOfferItemView<>((SavedOfferItem) item, onItemViewClickListener);
    }
}
