/*
 * Binds a grouped parameter row: an icon picked from the item's icon type string, plus title and
 * description texts.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.GroupParameterAccumulator;

public class GroupParameterAccumulatorItemView<T extends GroupParameterAccumulator> extends ItemView<OfferDetailsItem> {
    public GroupParameterAccumulatorItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_group_accumulator;
    }

    @Override
    public void bind(View view) {
        GroupParameterAccumulator data = (GroupParameterAccumulator) value;
        ImageView ivIconType = (ImageView) view.findViewById(R.id.iv_icon_type);
        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        TextView tvTitleValue = (TextView) view.findViewById(R.id.tv_title_value);
        tvTitleName.setText(data.getTitle());
        tvTitleValue.setText(data.getDescription());

        int res;
        // internet maps to the web icon, min to the call icon and sms to the SMS icon. Any other
        // string falls back to the web icon, while a null icon type throws, as a switch on a null
        // String does.
        switch (data.getIconType()) {
            case "internet":
                res = R.mipmap.ic_web;
                break;
            case "min":
                res = R.mipmap.ic_call;
                break;
            case "sms":
                res = R.mipmap.ic_sms;
                break;
            default:
                res = R.mipmap.ic_web;
        }
        ivIconType.setImageResource(res);
    }
}
