/*
 * Holds three final long ids for user, chat and message. The constructor takes them in a different
 * order from the field declarations.
 */
package com.solrevik.button.eventbus.common;

public class BEMessageItemReceived {
    private final long userId;
    private final long messageId;
    private final long chatId;

    /**
     * Callers must pass chatId second and messageId third. Swapping them still compiles, because
     * both are long.
     */
    public BEMessageItemReceived(long userId, long chatId, long messageId) {
        this.userId = userId;
        this.messageId = messageId;
        this.chatId = chatId;
    }

    public long getUserId() {
        return userId;
    }

    public long getMessageId() {
        return messageId;
    }


    public long getChatId() {
        return chatId;
    }

    @Override
    public String toString() {
        // Prints the ids in constructor order, so user 1, chat 2 and message 3 give
        // BEMessageItemReceived[1, 2, 3].
        return "BEMessageItemReceived[" + userId + ", " + chatId + ", " + messageId + "]";
    }
}
