/*
 * Holds a nullable Long id. The constructor's parameter is named conversationUserId, but it is
 * stored as conversationId and returned by getConversationId.
 */
package com.solrevik.button.eventbus.conversation;

public class BEStartSupportConversation {
    private final Long conversationId;



    public BEStartSupportConversation(Long conversationUserId) {
        this.conversationId = conversationUserId;
    }

    public Long getConversationId() {
        return conversationId;
    }
}
