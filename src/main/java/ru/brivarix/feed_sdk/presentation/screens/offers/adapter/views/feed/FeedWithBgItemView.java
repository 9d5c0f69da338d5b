/*
 * Feed cell that shows the offer through bindBg instead of the default image binding, in the
 * item_offer_list_feed_with_bg layout.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class FeedWithBgItemView<T extends BaseOfferItem> extends BaseFeedItemView<T> {
    public FeedWithBgItemView(T model, OnItemViewClickListener onItemViewClickListener) {
        super(model, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_feed_with_bg;
    }

    @Override
    protected void bindImage(View view, BaseOfferItem item) {
        // This replaces the inherited image binding entirely; unlike FeedItemView, this class does
        // not force the title color to black.
        bindBg(view, item);
    }
}
