/*
 * Abstract base for offer rows that only narrows BaseFeedItemView's item type to BaseOfferItem and
 * passes the item and click listener up unchanged.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base;

import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed.BaseFeedItemView;

public abstract class OfferWithBgItemView<T extends BaseOfferItem> extends BaseFeedItemView<T> {

    public OfferWithBgItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }
}
