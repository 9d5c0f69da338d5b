/*
 * Builder step that attaches an analytics channel item and returns T, so calls can chain.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events.builders;

import ru.brivarix.feed_sdk.presentation.analytics.items.AEChannelItem;

public interface ChannelScreenEventBuilder<T> {

    T withChannelItem(AEChannelItem channelItem);
}
