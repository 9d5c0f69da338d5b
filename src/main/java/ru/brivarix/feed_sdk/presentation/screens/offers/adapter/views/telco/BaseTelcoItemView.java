/*
 * Gives the telco offer views a shared abstract parent that adds no behavior of its own; the
 * constructor only passes the item and click listener, both marked non-null, up to BaseOfferView.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.telco;

import android.support.annotation.NonNull;

import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.BaseOfferView;

public abstract class BaseTelcoItemView<T extends BaseOfferItem> extends BaseOfferView<T> {

    public BaseTelcoItemView(@NonNull T value, @NonNull OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

}
