/*
 * Event object, typed as the empty abstract ModelItemEvent, that only stores and returns one boxed
 * Long item id.
 */
package com.solrevik.button.database;

public class BEConversationItemUpdate extends ModelItemEvent {

    private Long conversationItemId;

    public BEConversationItemUpdate(Long itemId) {
        this.conversationItemId = itemId;
    }

    public Long getConversationItemId() {
        return this.conversationItemId;
    }

}
