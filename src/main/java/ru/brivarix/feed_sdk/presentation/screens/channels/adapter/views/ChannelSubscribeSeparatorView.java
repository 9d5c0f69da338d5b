/*
 * Item view for a ChannelSubscribeSeparator that fills title_view in the
 * item_channel_title_separator layout with the subscribed heading when the separator's flag is
 * true and the recommended heading otherwise.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels.adapter.views;

import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelSubscribeSeparator;

public class ChannelSubscribeSeparatorView extends ItemView<BaseChannelListItem> {


    public ChannelSubscribeSeparatorView(BaseChannelListItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_channel_title_separator;
    }

    @Override
    public void bind(View view) {
        // The cast holds because ChannelItemFactory creates this view only for
        // ChannelSubscribeSeparator items.
        ChannelSubscribeSeparator separator = (ChannelSubscribeSeparator) value;

        TextView titleView = view.findViewById(R.id.title_view);

        // The string resource id is chosen first, then resolved through the view's context.
        int title = separator.isSubscribed() ? R.string.channel_list_view_subscribed : R.string.channel_list_view_recommended;

        titleView.setText(view.getContext().getString(title));
    }
}
