/*
 * Standard cell that draws the offer through bindBg and shows price and expiry, deciding again
 * after each of those blocks whether their shared container should be visible.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart;

import android.support.annotation.ColorInt;
import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class StandartOfferWithBgItemView<T extends BaseOfferItem> extends BaseStandartOfferItemView<T> {
    public StandartOfferWithBgItemView(T model, OnItemViewClickListener onItemViewClickListener) {
        super(model, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_standart_with_bg;
    }

    @Override
    public void bind(View view) {
        super.bind(view);

       // The price is bound after the inherited blocks, in the cell's text color.
       bindPrice(view, getValue(), getTextColor());
    }

    @Override
    protected void bindImage(View view, BaseOfferItem item) {
        bindBg(view, item);
    }

    @Override
    protected void bindExpiresBlock(View view, BaseOfferItem item, @ColorInt int color) {
        super.bindExpiresBlock(view, item, color);
        // Both this method and bindPrice recheck visibility. The check reads only the item's price
        // and end date, so the result is the same whichever block binds last.
        hideOrShowExpiresAndPriceLayout(view, item);
    }

    @Override
    protected void bindPrice(View view, BaseOfferItem item, @ColorInt int color) {
        super.bindPrice(view, item, color);
        hideOrShowExpiresAndPriceLayout(view, item);
    }
}
