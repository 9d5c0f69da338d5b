/*
 * Describes a conversation to open with a nullable Long id, a search text, a message id and an
 * openSearch flag, all fixed at construction. isOpenSearch combines the flag with the text.
 */
package com.solrevik.button.eventbus.conversation;

import android.text.TextUtils;

public class BEStartConversation {
    private final Long conversationId;
    private final boolean openSearch;
    private final String search;
    private final long messageId;

    /**
     * The short form sets openSearch to false, so search opens only when the text is non-empty.
     */
    public BEStartConversation(Long conversationId, String search, long messageId) {
        this(conversationId, false, search, messageId);
    }

    public BEStartConversation(Long conversationId, boolean openSearch, String search, long messageId) {
        this.conversationId = conversationId;
        this.openSearch = openSearch;
        this.search = search;
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getSearch() {
        return search;
    }

    public Long getConversationId() {
        return conversationId;
    }

    // search is opened when requested explicitly or when a search text is given
    public boolean isOpenSearch() {
        // TextUtils.isEmpty treats null and "" alike. With the flag false, a search of null or ""
        // gives false, while "hi" gives true.
        return openSearch || !TextUtils.isEmpty(search);
    }
}
