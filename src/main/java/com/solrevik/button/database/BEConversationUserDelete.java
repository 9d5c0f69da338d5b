/*
 * Event typed as a ModelItemEvent that holds one boxed Long id, which its single getter returns
 * unchanged.
 */
package com.solrevik.button.database;

public class BEConversationUserDelete extends ModelItemEvent {

    private Long conversationUserId;

    public BEConversationUserDelete(Long itemId) {
        this.conversationUserId = itemId;
    }

    public Long getConversationItemId() {
        return this.conversationUserId;
    }

}
