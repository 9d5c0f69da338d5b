/*
 * Standard offer cell using the item_offer_list_standart layout; it binds the image as the parent
 * does, then paints the layout_offer_background container with the cell's background color.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class StandartOfferItemView<T extends BaseOfferItem> extends BaseStandartOfferItemView<T> {
    public StandartOfferItemView(T model, OnItemViewClickListener onItemViewClickListener) {
        super(model, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_standart;
    }

    @Override
    protected void bindImage(View view, BaseOfferItem item) {
        // The inherited image binding runs first; the background color is applied afterwards to a
        // separate container.
        super.bindImage(view, item);

        View backgroundLayout = view.findViewById(R.id.layout_offer_background);
        backgroundLayout.setBackgroundColor(getBackgroundColor());
    }
}
