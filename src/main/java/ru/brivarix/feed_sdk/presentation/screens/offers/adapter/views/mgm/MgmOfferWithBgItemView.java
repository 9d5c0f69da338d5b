/*
 * Mgm offer cell that draws the offer through bindBg instead of loading an image. It reuses the
 * same item_offer_list_mgm layout as MgmOfferItemView and inherits the hidden description.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.mgm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class MgmOfferWithBgItemView extends BaseMgmOfferItemView<BaseOfferItem> {

    public MgmOfferWithBgItemView(BaseOfferItem model, OnItemViewClickListener onItemViewClickListener) {
        super(model, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_mgm;
    }

    @Override
    protected void bindImage(View view, BaseOfferItem item) {
        bindBg(view, item);
    }

    @Override
    protected Drawable provideBgDrawable(Context context) {
       // This delegates to the inherited implementation unchanged, so the background drawable is
       // the same as in the parent class.
       return super.provideBgDrawable(context);
    }
}
