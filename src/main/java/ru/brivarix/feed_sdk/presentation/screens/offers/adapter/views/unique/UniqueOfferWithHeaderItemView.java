/*
 * Unique card with a header. It keeps UniqueOfferItemView's white text and inherited image
 * binding, uses the with-header layout, and calls bindHeader only after super.bind has bound
 * everything else.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.unique;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;

public class UniqueOfferWithHeaderItemView extends UniqueOfferItemView<BaseOfferItem> {

    public UniqueOfferWithHeaderItemView(BaseOfferItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_unique_with_header;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        bindHeader(view, getValue());
    }

}
