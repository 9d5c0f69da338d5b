/*
 * Holds a channel id as a boxed Long, so null can be stored and is returned unchanged.
 */
package com.solrevik.button.eventbus.conversation;

public class BEOpenChannel {
    private final Long channelId;

    public BEOpenChannel(Long channelId) {
        this.channelId = channelId;
    }

    public Long getChannelId() {
        return channelId;
    }
}
