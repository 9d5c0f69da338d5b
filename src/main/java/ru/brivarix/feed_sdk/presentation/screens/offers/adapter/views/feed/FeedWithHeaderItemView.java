/*
 * Plain feed cell, with a black title and blocks and a hidden price, plus a header, inflating
 * item_offer_list_feed_with_header.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class FeedWithHeaderItemView extends FeedItemView<BaseOfferItem> {
    public FeedWithHeaderItemView(BaseOfferItem model, OnItemViewClickListener itemViewClickListener) {
        super(model, itemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_feed_with_header;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        // The header is bound after all blocks from FeedItemView and its parents, using the same
        // item.
        bindHeader(view, getValue());
    }
}
