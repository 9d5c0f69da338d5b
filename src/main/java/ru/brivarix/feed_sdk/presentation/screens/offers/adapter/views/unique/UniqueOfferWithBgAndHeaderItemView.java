/*
 * Unique card with a background and a header. It inherits the solid-color background and tinted
 * bow image from UniqueOfferWithBgItemView, uses its own layout, and binds the header after the
 * inherited bind completes.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class UniqueOfferWithBgAndHeaderItemView extends UniqueOfferWithBgItemView<BaseOfferItem> {

    public UniqueOfferWithBgAndHeaderItemView(BaseOfferItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_unique_with_bg_and_header;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        bindHeader(view, getValue());
    }

}
