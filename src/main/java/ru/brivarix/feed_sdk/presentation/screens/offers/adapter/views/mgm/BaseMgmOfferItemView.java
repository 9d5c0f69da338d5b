/*
 * Base for mgm offer cells: it keeps every inherited binding except the description, which it
 * suppresses with an empty bindDescription; the two mgm subclasses add only a layout and their own
 * image binding.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.mgm;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.BaseOfferView;

public abstract class BaseMgmOfferItemView<T extends BaseOfferItem> extends BaseOfferView<T> {
    public BaseMgmOfferItemView(@NonNull T value, @NonNull OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    /**
     * Nothing is bound here, so the defaultColor argument has no effect.
     */
    @Override
    protected void bindDescription(View view, BaseOfferItem item, @ColorInt int defaultColor) {
        // Do not show description
    }
}
