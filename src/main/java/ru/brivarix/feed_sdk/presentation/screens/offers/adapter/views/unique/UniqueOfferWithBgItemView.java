/*
 * Unique card whose image area is drawn from resources instead of being loaded. bindImage paints
 * the background layout in the view's background color and sets a bow drawable, tinted with that
 * same color, as the offer_image background.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class UniqueOfferWithBgItemView<T extends BaseOfferItem> extends BaseUniqueItemView<T> {

    public UniqueOfferWithBgItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_unique_with_bg;
    }

    @Override
    protected void bindImage(View rootView, BaseOfferItem item) {
        View offerBackgroundView = rootView.findViewById(R.id.layout_offer_background);
        View offerBowView = rootView.findViewById(R.id.offer_image);

        offerBackgroundView.setBackgroundColor(getBackgroundColor());

        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from ic_bow_2 that share constant state.
        Drawable drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_bow_2).mutate();
        drawable.setColorFilter(getBackgroundColor(), PorterDuff.Mode.MULTIPLY);
        offerBowView.setBackground(drawable);
    }

}
