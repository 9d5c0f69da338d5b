/*
 * Binds an extra offer parameter to a layout with title, description and value texts, arranged by
 * the item's type string. Each of the three handled types hides the parts it does not use.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExtraParameterColumns;
import ru.brivarix.feed_sdk.utils.TextUtils;

public class ExtraParameterColumnsItemView<T extends ExtraParameterColumns> extends ItemView<OfferDetailsItem> {

    public ExtraParameterColumnsItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_extra_parameter_columns;
    }

    @Override
    public void bind(View view) {
        ExtraParameterColumns data = (ExtraParameterColumns) value;

        TextView tvTitle = (TextView) view.findViewById(R.id.text_title);
        TextView tvDescription = (TextView) view.findViewById(R.id.text_description);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        // Any other type string leaves the inflated layout with no text set. A null type throws,
        // as a switch on a null String does.
        switch (data.getType()) {
            // Title and description are rendered from HTML, and the value text is hidden; the
            // description view shows the item's value field here.
            case "titleWithDesc":
                tvTitle.setText(TextUtils.fromHtml(data.getTitle()));
                tvDescription.setText(TextUtils.fromHtml(data.getValue()));
                tvValue.setVisibility(View.GONE);
                break;
            // Two columns: title and value are rendered from HTML, plus an optional plain
            // description that is hidden when the item has none.
            case "2Cols":
                tvTitle.setText(TextUtils.fromHtml(data.getTitle()));
                tvValue.setText(TextUtils.fromHtml(data.getValue()));
                if (data.getDescription() != null) {
                    tvDescription.setText(data.getDescription());
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                break;
            // The title row is hidden, and the value is shown as plain text in the description
            // view. When the value is null or empty, the whole row view is hidden as well.
            case "withoutTitle":
                llTitle.setVisibility(View.GONE);
                if (!android.text.TextUtils.isEmpty(data.getValue())) {
                    tvDescription.setText(data.getValue());
                } else {
                    tvDescription.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
                break;
        }
    }


}
