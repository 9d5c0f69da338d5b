/*
 * Telco card with a header. It keeps TelcoOfferItemView's vignette image loading, swaps in the
 * with-header layout, and calls bindHeader only once the inherited bind has completed.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class TelcoOfferWithHeaderItemView extends TelcoOfferItemView<BaseOfferItem> {

    public TelcoOfferWithHeaderItemView(BaseOfferItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_telco_with_header;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        bindHeader(view, getValue());
    }

}
