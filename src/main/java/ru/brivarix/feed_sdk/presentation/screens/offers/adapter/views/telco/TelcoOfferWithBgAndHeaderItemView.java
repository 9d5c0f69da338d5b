/*
 * Telco card with a background and a header. It reuses the with-background binding of the
 * background and price, switches to its own layout, and binds the header on the same root view
 * only after super.bind has finished.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class TelcoOfferWithBgAndHeaderItemView extends TelcoOfferWithBgItemView<BaseOfferItem> {

    public TelcoOfferWithBgAndHeaderItemView(BaseOfferItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_telco_with_bg_and_header;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        bindHeader(view, getValue());
    }

}
