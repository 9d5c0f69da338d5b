/*
 * Plain feed offer cell: it inflates item_offer_list_feed and also draws the title in sdk_black,
 * in addition to the black blocks and hidden price set up by its parent.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed;

import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class FeedItemView<T extends BaseOfferItem> extends BaseFeedItemView<T> {
    public FeedItemView(T model, OnItemViewClickListener onItemViewClickListener) {
        super(model, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_feed;
    }

    @Override
    protected void bindTitle(View view, BaseOfferItem item, @ColorInt int color) {
        // The incoming color is discarded, so titles in this cell are always black.
        super.bindTitle(view, item, ContextCompat.getColor(view.getContext(), R.color.sdk_black));
    }
}
