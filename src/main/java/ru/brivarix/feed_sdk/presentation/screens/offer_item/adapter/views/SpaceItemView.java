/*
 * Adapter entry that draws nothing of its own: it reports layout id 0, and bind leaves the given
 * view unchanged.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.View;

import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.SpaceItem;

public class SpaceItemView<T extends SpaceItem> extends ItemView<OfferDetailsItem> {

    public SpaceItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        // 0 is never a valid Android resource id, so this value cannot be inflated as a layout the
        // way the other item views' ids are.
        return 0;
    }

    @Override
    public void bind(View view) {
        // nothing to do
    }
}
