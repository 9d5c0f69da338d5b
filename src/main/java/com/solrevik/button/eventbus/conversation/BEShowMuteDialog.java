/*
 * Pairs a long conversation id with a mute flag, both set in the constructor. The fields are not
 * final, though nothing in the class changes them.
 */
package com.solrevik.button.eventbus.conversation;

public class BEShowMuteDialog {
    private long conversationId;
    private boolean mute;

    public BEShowMuteDialog(long conversationId, boolean mute) {
        this.conversationId = conversationId;
        this.mute = mute;
    }

    public long getConversationId() {
        return conversationId;
    }

    public boolean isMute() {
        return mute;
    }
}
