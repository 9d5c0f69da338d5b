/*
 * Holds one final long conversation id, set in the constructor and read through getConversationId.
 */
package com.solrevik.button.eventbus.conversation;

public class BEMarkRead {
    private final long conversationId;

    public BEMarkRead(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }
}
