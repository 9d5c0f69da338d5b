/*
 * Channel-list adapter built on ArrayAdapter: item views come from the supplied ItemFactory, and
 * the extra methods send partial updates to one channel row through ChannelListItemView.Payload
 * values or add and remove a loading footer. Enabling the subscribe button takes two steps: the
 * flag is stored on the row's view object, then notifyItemChanged with TOGGLE_SUBSCRIPTION_BUTTON
 * makes that row's payload bind apply it.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels.adapter;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.views.ChannelListItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.ProgressBarItemView;

public class ChannelListAdapter extends ArrayAdapter<BaseChannelListItem> {

    public ChannelListAdapter(ItemFactory<BaseChannelListItem> itemFactory) {
        super(itemFactory);
    }

    /**
     * Skips the notify when no view is found at position or the flag already matches, so repeated
     * calls with the same value cause no extra rebind.
     */
    public void toggleSubscribeButtonEnabled(boolean enabled, int position) {
        ChannelListItemView channelListItemView = getChannelListItemView(position);
        if (channelListItemView != null && channelListItemView.isSubscribeButtonEnabled() != enabled) {
            channelListItemView.setSubscribeButtonEnabled(enabled);
            notifyItemChanged(position, ChannelListItemView.Payload.TOGGLE_SUBSCRIPTION_BUTTON);
        }
    }

    public void notifySubscriptionChanged(int position) {
        notifyItemChanged(position, ChannelListItemView.Payload.SUBSCRIPTION_CHANGED);
    }

    @Nullable
    private ChannelListItemView getChannelListItemView(int position) {
        return (ChannelListItemView) getItem(position);
    }

    public void showBottomProgress() {
        addFooter(new ProgressBarItemView(new OfferListItem(), null));
    }

    public void dismissBottomProgress() {
        removeFooter(getItemView(ProgressBarItemView.class));
    }
}
