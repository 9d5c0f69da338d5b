/*
 * Holds one final long conversation id, set at construction; as a primitive it can never be null.
 */
package com.solrevik.button.eventbus.conversation;

public class BEShowDeleteConversationDialog {
    private final long conversationId;

    public BEShowDeleteConversationDialog(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }
}
