/*
 * Item view for a ChannelListDivider: it only supplies the item_channel_list_divider layout, and
 * bind leaves the inflated view as is because the divider item holds no data.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels.adapter.views;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;

public class ChannelListDividerView extends ItemView<BaseChannelListItem> {


    public ChannelListDividerView(BaseChannelListItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_channel_list_divider;
    }

    @Override
    public void bind(View view) {
        // в нашем случае не требуется
    }
}
