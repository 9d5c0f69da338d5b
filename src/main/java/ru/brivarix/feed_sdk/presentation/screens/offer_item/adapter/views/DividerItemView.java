/*
 * Draws a divider row in the offer details list; its whole appearance comes from the layout, so
 * binding sets nothing and no click handler is attached.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.DividerItem;

public class DividerItemView<T extends DividerItem> extends ItemView<OfferDetailsItem> {

    public DividerItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_divider;
    }

    @Override
    public void bind(View view) {
    }
}
