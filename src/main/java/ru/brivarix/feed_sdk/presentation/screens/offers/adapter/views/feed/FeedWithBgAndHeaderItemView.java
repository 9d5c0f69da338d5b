/*
 * Feed cell with a background image and a header, using the
 * item_offer_list_feed_with_bg_and_header layout; it inherits the bindBg image behaviour of
 * FeedWithBgItemView.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class FeedWithBgAndHeaderItemView extends FeedWithBgItemView<BaseOfferItem> {
    public FeedWithBgAndHeaderItemView(BaseOfferItem model, OnItemViewClickListener onItemViewClickListener) {
        super(model, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_feed_with_bg_and_header;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        // The header is bound last, after every inherited block, from the same item that
        // getValue() returns.
        bindHeader(view, getValue());

    }
}
