/*
 * An offer row without a header that reuses the header-and-image view's binding. It switches to
 * its own layout and turns header binding into a no-op.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class OfferWithoutHeaderItemView extends OfferWithHeaderAndImageItemView<BaseOfferItem> {

    public OfferWithoutHeaderItemView(BaseOfferItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_without_header;
    }

    @Override
    public void bindHeader(View view, BaseOfferItem item) {}

}
