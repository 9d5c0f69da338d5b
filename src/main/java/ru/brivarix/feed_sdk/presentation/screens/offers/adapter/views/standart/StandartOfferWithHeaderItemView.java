/*
 * Standard cell with a colored background container and a channel-title header, inflating
 * item_offer_list_standart_with_header.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class StandartOfferWithHeaderItemView extends StandartOfferItemView<BaseOfferItem> {
    public StandartOfferWithHeaderItemView(BaseOfferItem model, OnItemViewClickListener itemViewClickListener) {
        super(model, itemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_standart_with_header;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        // The header uses the channel title and text color from BaseStandartOfferItemView and is
        // bound after every inherited block.
        bindHeader(view, getValue());
    }
}
