/*
 * Standard cell with a background image, price and header, using
 * item_offer_list_standart_with_bg_and_header; everything except the header comes from
 * StandartOfferWithBgItemView.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class StandartOfferWithBgAndHeaderItemView extends StandartOfferWithBgItemView<BaseOfferItem> {
    public StandartOfferWithBgAndHeaderItemView(BaseOfferItem model, OnItemViewClickListener onItemViewClickListener) {
        super(model, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_standart_with_bg_and_header;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        // This resolves to the channel-title binding in BaseStandartOfferItemView and runs after
        // the price and the container visibility have been set.
        bindHeader(view, getValue());
    }
}
