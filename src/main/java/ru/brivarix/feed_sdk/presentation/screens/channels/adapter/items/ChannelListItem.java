/*
 * Row model for one channel: the constructor copies id, icon, title, short description and both
 * subscription flags out of a ChannelViewModel and also keeps the model itself. Identity is the id
 * alone, which ChannelListItemView.areItemsTheSame relies on to treat a new object for the same
 * channel as the same row while its subscription flag is still compared for a change.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items;

import android.text.TextUtils;

import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;

/**
 * Класс представляющий каналы в списке каналов
 */
public class ChannelListItem extends BaseChannelListItem {

    private ChannelViewModel channelViewModel;

    /**
     * The empty-string defaults are overwritten in the constructor by whatever the model returns.
     */
    private String id = "";
    private String icon = "";
    private String title = "";
    private String shortDescription = "";
    private boolean isEditableSubscription;
    private boolean isSubscribed;

    public ChannelListItem(ChannelViewModel channelViewModel) {
        this.channelViewModel = channelViewModel;

        id = channelViewModel.getId();
        icon = channelViewModel.getIcon();
        title = channelViewModel.getTitle();
        shortDescription = channelViewModel.getShortDescription();
        isEditableSubscription = channelViewModel.isEditableSubscription();
        isSubscribed = channelViewModel.isSubscribed();
    }

    public ChannelViewModel getChannel() {
        return channelViewModel;
    }

    /**
     * Replaces only the held model; the copied fields keep the values read in the constructor.
     */
    public void setChannel(ChannelViewModel channelViewModel) {
        this.channelViewModel = channelViewModel;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public boolean isEditableSubscription() {
        return isEditableSubscription;
    }

    /**
     * Neither flag has a setter, so a changed subscription means building a new item from an
     * updated model.
     */
    public boolean isSubscribed() {
        return isSubscribed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChannelListItem that = (ChannelListItem) o;

        // TextUtils.equals treats two null ids as equal; title, icon and both flags play no part.
        return TextUtils.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        if (icon != null) {
            result = 31 * result + icon.hashCode();
        }
        if (title != null) {
            result = 31 * result + title.hashCode();
        }
        if (shortDescription != null) {
            result = 31 * result + shortDescription.hashCode();
        }
        result = 31 * result + (isEditableSubscription ? 1 : 0);
        result = 31 * result + (isSubscribed ? 1 : 0);
        return result;
    }
}
