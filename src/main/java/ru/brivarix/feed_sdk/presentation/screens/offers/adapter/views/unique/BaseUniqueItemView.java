/*
 * Abstract parent for the unique offer views; its one change to BaseOfferView is that
 * bindDescription does nothing, so these cards bind no description.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.BaseOfferView;

public abstract class BaseUniqueItemView<T extends BaseOfferItem> extends BaseOfferView<T> {

    public BaseUniqueItemView(@NonNull T value, @NonNull OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    /**
     * Neither UniqueOfferItemView nor UniqueOfferWithBgItemView overrides this again, so the
     * description stays unbound on every unique card shown here.
     */
    @Override
    protected void bindDescription(View rootView, BaseOfferItem item, @ColorInt int textColor) {
        // nothing
    }

}
