/*
 * Declares the conversation list presenter's contract: attach and detach a view, request a reload,
 * open a conversation with its search query and list position, mute one, and force a contacts
 * sync.
 */
package com.solrevik.button.stories.conversation.presenters.conversationlist;

import android.content.Context;

import com.solrevik.button.db.model.ConversationItem;

/**
 * Presenter interface which contains actions with conversations.
 * @see ConversationListPresenter
 */
public interface ConversationListPresenterInterface {
    /**
     * Every method does nothing, letting a holder keep a non-null presenter before a real one
     * exists.
     */
    ConversationListPresenterInterface NONE = new ConversationListPresenterInterface() {
        @Override
        public void attach(Context context, ConversationListPresenterView viewInterface) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void update() {

        }

        @Override
        public void openConversation(ConversationItem conversation, String searchQuery, int position) {

        }

        @Override
        public void mute(boolean mute, int muteTimeVariant, ConversationItem conversationItem) {

        }

        @Override
        public void forceSyncContacts() {

        }
    };

    void attach(Context context, ConversationListPresenterView viewInterface);

    void detach();

    /**
     * ConversationListPresenter debounces this by one second, so several quick calls may produce a
     * single reload.
     */
    void update();

    void openConversation(ConversationItem conversation, String searchQuery, int position);

    void mute(boolean mute, int muteTimeVariant, ConversationItem conversationItem);

    void forceSyncContacts();
}
