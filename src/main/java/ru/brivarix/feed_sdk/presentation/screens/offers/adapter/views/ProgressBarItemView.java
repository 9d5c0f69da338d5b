/*
 * A loading-indicator row that is appended to the offer list. It only provides a layout and binds
 * no data from its item.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;

public class ProgressBarItemView extends ItemView<OfferListItem> {

    public ProgressBarItemView(OfferListItem value, OnItemViewClickListener<OfferListItem> onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_progress_bar;
    }

    @Override
    public void bind(View view) {

    }
}
