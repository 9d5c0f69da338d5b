/*
 * Unique offer card whose text parts are always white. Five bind hooks ignore the textColor they
 * are passed and call the inherited version with sdk_white instead, resolving that color from the
 * root view's context on every call. bindImage and the other hooks keep BaseOfferView's behavior.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique;

import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class UniqueOfferItemView<T extends BaseOfferItem> extends BaseUniqueItemView<T> {

    public UniqueOfferItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_unique;
    }

    @Override
    protected void bindBadge(View rootView, BaseOfferItem item, @ColorInt int textColor) {
        // The incoming textColor is discarded here and in the four hooks below, so these parts
        // stay white whatever color the caller computed.
        super.bindBadge(rootView, item, ContextCompat.getColor(rootView.getContext(), R.color.sdk_white));
    }

    @Override
    protected void bindTitle(View rootView, BaseOfferItem item, @ColorInt int textColor) {
        super.bindTitle(rootView, item, ContextCompat.getColor(rootView.getContext(), R.color.sdk_white));
    }

    @Override
    protected void bindExpiresBlock(View rootView, BaseOfferItem item, @ColorInt int textColor) {
        super.bindExpiresBlock(rootView, item, ContextCompat.getColor(rootView.getContext(), R.color.sdk_white));
    }

    @Override
    protected boolean bindSaveBlock(View rootView, BaseOfferItem item, @ColorInt int textColor) {
        // The inherited boolean passes through unchanged, here and in bindShareBlock; only the
        // color argument differs.
        return super.bindSaveBlock(rootView, item, ContextCompat.getColor(rootView.getContext(), R.color.sdk_white));
    }

    @Override
    protected boolean bindShareBlock(View rootView, BaseOfferItem item, @ColorInt int textColor) {
        return super.bindShareBlock(rootView, item, ContextCompat.getColor(rootView.getContext(), R.color.sdk_white));
    }

}
