/*
 * Header model marking the subscribed or the recommended part of the channel list; equality and
 * hash depend only on the flag, so any two separators with the same flag are equal.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items;

/**
 * Класс для разделителей статуса подписки в списке каналов
 */
public class ChannelSubscribeSeparator extends BaseChannelListItem {

    private boolean isSubscribed;

    public ChannelSubscribeSeparator(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }


    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChannelSubscribeSeparator that = (ChannelSubscribeSeparator) o;

        return isSubscribed == that.isSubscribed;
    }

    @Override
    public int hashCode() {
        // 1 for subscribed and 0 otherwise, matching equals.
        return isSubscribed ? 1 : 0;
    }
}
