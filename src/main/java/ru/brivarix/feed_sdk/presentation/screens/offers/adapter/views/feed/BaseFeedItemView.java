/*
 * Base for feed-style offer cells: it keeps the price hidden and forces the save, expires,
 * description and share blocks to draw in the sdk_black color resource, whatever color the caller
 * passes. The color is resolved from the bound view's context on each bind, and the inherited
 * binding logic does the rest.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.feed;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.BaseOfferView;

public abstract class BaseFeedItemView<T extends BaseOfferItem> extends BaseOfferView<T> {
    public BaseFeedItemView(@NonNull T value, @NonNull OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        T item = getValue();
        // Because bindPrice is empty below, this call draws nothing unless a subclass overrides
        // bindPrice again; the -1 argument is 0xFFFFFFFF, which is opaque white.
        bindPrice(view, item, -1);
    }

    @Override
    protected void bindPrice(View view, BaseOfferItem item, @ColorInt int color) {
        // Do not show price
    }

    @Override
    protected boolean bindSaveBlock(View view, BaseOfferItem item, @ColorInt int defaultColor) {
        // The defaultColor argument is ignored and black is passed up instead, so the block looks
        // the same whatever the caller asks for.
        return super.bindSaveBlock(view, item, ContextCompat.getColor(view.getContext(), R.color.sdk_black));
    }

    @Override
    protected void bindExpiresBlock(View view, BaseOfferItem item, @ColorInt int color) {
        super.bindExpiresBlock(view, item, ContextCompat.getColor(view.getContext(), R.color.sdk_black));
    }

    @Override
    protected void bindDescription(View view, BaseOfferItem item, @ColorInt int defaultColor) {
        super.bindDescription(view, item, ContextCompat.getColor(view.getContext(), R.color.sdk_black));
    }

    @Override
    protected boolean bindShareBlock(View view, BaseOfferItem item, @ColorInt int defaultColor) {
        return super.bindShareBlock(view, item, ContextCompat.getColor(view.getContext(), R.color.sdk_black));
    }
}
