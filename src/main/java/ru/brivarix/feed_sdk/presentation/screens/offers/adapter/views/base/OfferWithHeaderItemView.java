/*
 * Offer row that runs the full base bind (content, footer and preview tracking) and then also
 * fills the channel header's icon and title.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base;

import android.view.View;

import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;

public abstract class OfferWithHeaderItemView<T extends OfferListItem> extends BaseOfferView<T> {

    public OfferWithHeaderItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        // The header is bound last, after the preview event. The cast requires the item to be a
        // BaseOfferItem.
        bindHeader(view, (BaseOfferItem)getValue());
    }

}
