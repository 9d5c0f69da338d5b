/*
 * Mgm offer cell that loads the offer image with Glide into a PercentageCropImageView. It darkens
 * the image with a black overlay and shows a triangle placeholder tinted with the cell's
 * background color while loading or on failure. After the request starts, it sets the vertical
 * crop offset from the item.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.mgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.widget.PercentageCropImageView;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;
import ru.brivarix.feed_sdk.utils.glide.OverlayTransformation;

public class MgmOfferItemView extends BaseMgmOfferItemView<BaseOfferItem> {
    public MgmOfferItemView(BaseOfferItem model, OnItemViewClickListener onItemViewClickListener) {
        super(model, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_mgm;
    }

    @Override
    public void bindImage(View view, BaseOfferItem item) {
        PercentageCropImageView offerImageView = ((PercentageCropImageView) view.findViewById(R.id.offer_image));
        Context context = view.getContext();
        // The overlay tint is black with its transparency adjusted by the integer resource
        // image_overlay_transparency_percents.
        int overlayColor = ColorUtils.adjustTransparency(
                Color.BLACK, view.getContext().getResources().getInteger(R.integer.image_overlay_transparency_percents)
        );
        // One drawable serves as both the placeholder and the error image, so a failed load leaves
        // the tinted triangle visible.
        Drawable drawablePlaceholder = DrawableUtils.createDrawableWithBackgroundColor(context,
                R.drawable.bg_triangle,
                getBackgroundColor());
                Glide.with(view.getContext())
                .load(item.getOfferImage())
                .bitmapTransform(new OverlayTransformation(view.getContext(), overlayColor))
                .placeholder(drawablePlaceholder)
                .error(drawablePlaceholder)
                .crossFade()
                .into(offerImageView);
        // Glide's into() returns before the image arrives, so this offset is applied to the view
        // right away, whether or not the load succeeds.
        offerImageView.setCropYCenterOffsetPct(item.getImageFromTop());
    }
}
