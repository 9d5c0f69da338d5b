package com.solrevik.button.stories.conversation;

import android.content.Context;

import com.solrevik.button.utils.NotificationManager;

/**
 * Process-wide holder for the id of the chat currently on screen; -1 means no chat is open.
 */
public class OpenedConversationHolder {

    private static OpenedConversationHolder conversationHolder = new OpenedConversationHolder();
    private long chatId = -1;

    private OpenedConversationHolder() {
    }

    public static OpenedConversationHolder getInstance() {
        return conversationHolder;
    }

    /**
     * Mark given chat as visible
     * @param context app context
     * @param chatId chat id
     */
    public void opened(Context context, long chatId) {
        this.chatId = chatId;
        // The cast keeps only the low 32 bits of the id, and notifications for this chat are
        // cleared as it opens.
        NotificationManager.clearNotifications(context, (int)chatId);
    }

    /**
     * Mark all chats as invisible
     */
    public void closed() {
        // Uses the same -1 marker as the initial value, so getChatId() reads -1 whenever no chat
        // is open.
        chatId = -1;
    }

    public long getChatId() {
        return chatId;
    }
}
