/*
 * Maps each channel-list model to the ItemView that draws it by its runtime class: ChannelListItem
 * to ChannelListItemView, ChannelSubscribeSeparator to ChannelSubscribeSeparatorView and
 * ChannelListDivider to ChannelListDividerView. Each view receives the model and the click
 * listener; the event listener is not passed on.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels.adapter.factory;

import ru.brivarix.feed_sdk.presentation.adapter.item.EventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelListDivider;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelSubscribeSeparator;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.views.ChannelListDividerView;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.views.ChannelListItemView;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.views.ChannelSubscribeSeparatorView;

public class ChannelItemFactory implements ItemFactory<BaseChannelListItem> {

    @Override
    public ItemView<BaseChannelListItem> create(BaseChannelListItem item, OnItemViewClickListener onItemViewClickListener, EventListener eventListener) {
        // Any other class, including a plain BaseChannelListItem, yields null, so a new item type
        // needs its own branch here. None of the three classes extends another, so the order of
        // the checks does not change the result.
        return item instanceof ChannelListItem
                ? new ChannelListItemView(item, onItemViewClickListener)
                : item instanceof ChannelSubscribeSeparator
                ? new ChannelSubscribeSeparatorView(item, onItemViewClickListener)
                : item instanceof ChannelListDivider
                ? new ChannelListDividerView(item, onItemViewClickListener)
                : null;
    }
}
