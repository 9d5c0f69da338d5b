/*
 * Binds an extra offer parameter that has no title, showing only its value in a single text view
 * with no click handling.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExtraParameterWithoutTitle;

public class ExtraParameterWithoutTitleItemView<T extends ExtraParameterWithoutTitle> extends ItemView<OfferDetailsItem> {

    public ExtraParameterWithoutTitleItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_extra_param_without_title;
    }

    @Override
    public void bind(View view) {
        ExtraParameterWithoutTitle data = (ExtraParameterWithoutTitle) value;
        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
        // The value is set as given, without HTML parsing, unlike the columns view. A null value
        // leaves the text view empty.
        tvText.setText(data.getValue());
    }
}
