/*
 * Telco card that shows a background instead of a loaded image, because bindImage is redirected to
 * bindBg. bind runs the inherited binding first and then adds the price, colored with
 * getTextColor, so the price is always bound last on this card.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class TelcoOfferWithBgItemView<T extends BaseOfferItem> extends BaseTelcoItemView<T> {

    public TelcoOfferWithBgItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_telco_with_bg;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        bindPrice(view, getValue(), getTextColor());
    }

    @Override
    protected void bindImage(View rootView, BaseOfferItem item) {
        bindBg(rootView, item);
    }

}
