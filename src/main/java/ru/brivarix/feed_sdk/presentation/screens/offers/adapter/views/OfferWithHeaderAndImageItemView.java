/*
 * An offer row with both a header and an image. All binding is inherited from
 * OfferWithHeaderItemView, and this class only supplies its own layout resource.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.OfferWithHeaderItemView;

/**
 * T only limits the constructor argument. The base class is always parameterized with
 * OfferListItem, so subclasses can narrow T without changing the base type.
 */
public class OfferWithHeaderAndImageItemView<T extends OfferListItem> extends OfferWithHeaderItemView<OfferListItem> {

    public OfferWithHeaderAndImageItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_with_header_and_image;
    }

}
