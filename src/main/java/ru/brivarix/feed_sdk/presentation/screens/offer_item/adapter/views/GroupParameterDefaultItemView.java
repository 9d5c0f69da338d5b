/*
 * Renders a group heading row in the offer details list: getLayoutId names the layout to inflate,
 * and bind fills its single title view from the group item passed to the constructor.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.GroupParameterDefault;

public class GroupParameterDefaultItemView<T extends GroupParameterDefault> extends ItemView<OfferDetailsItem> {

    public GroupParameterDefaultItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_group_parameter_default;
    }

    @Override
    public void bind(View view) {
        // The constructor only accepts a GroupParameterDefault subtype, so the stored value is
        // cast back to that type here. The title is set as is, with no empty or null check.
        GroupParameterDefault feedItemGroup = (GroupParameterDefault) value;
        TextView tvGroupTitle = (TextView) view.findViewById(R.id.tv_group_title);
        tvGroupTitle.setText(feedItemGroup.getTitle());
    }
}
