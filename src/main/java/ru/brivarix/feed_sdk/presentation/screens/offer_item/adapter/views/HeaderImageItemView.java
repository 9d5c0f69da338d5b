/*
 * Shows the offer's header picture. bind builds a drawable from the bg_triangle resource, tinted
 * with the item's background colour, and hands it to Glide as both placeholder and error image
 * while the offer image loads into the image view.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.HeaderImageItem;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;

public class HeaderImageItemView<T extends HeaderImageItem> extends ItemView<OfferDetailsItem> {

    public HeaderImageItemView(@NonNull T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_header_image;
    }

    @Override
    public void bind(View view) {
        HeaderImageItem item = (HeaderImageItem) value;
        ImageView offerHeaderImageView = (ImageView) view.findViewById(R.id.image_offer);

        Context context = view.getContext();

        // Because the same tinted drawable serves as placeholder and as error image, a failed or
        // missing offer image leaves the coloured background visible instead of an empty view. The
        // colour string is parsed with the true flag.
        Drawable drawable = DrawableUtils.createDrawableWithBackgroundColor(
                context, R.drawable.bg_triangle, ColorUtils.parseColor(item.getBackgroundColor(), true)
        );

        // Glide ties the request to the view's context and replaces any earlier request on the
        // same ImageView, so binding the view again does not leave a stale image. crossFade
        // animates the change from placeholder to loaded image.
        Glide.with(context)
                .load(item.getOfferImage())
                .placeholder(drawable)
                .error(drawable)
                .crossFade()
                .into(offerHeaderImageView);
    }
}
