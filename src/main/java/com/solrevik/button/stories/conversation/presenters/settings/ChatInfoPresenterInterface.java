/*
 * Contract for a conversation info presenter. attach binds a view and a conversation id and starts
 * loading, and detach releases them. mute and showMuteConversationDialog handle muting, and the
 * getters expose the current id and the loaded item.
 */
package com.solrevik.button.stories.conversation.presenters.settings;

import android.content.Context;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.db.model.ConversationItem;

public interface ChatInfoPresenterInterface {

    void attach(Context appContext, long conversationId, ChatInfoView args);

    void mute(boolean mute, int muteExp);

    void showMuteConversationDialog(BaseActivity activity);

    void requestConversationData(long conversationId);

    void detach();

    long getConversationId();

    ConversationItem getConversationItem();

    /**
     * No-op implementation whose getters return 0 and null, for use where no real presenter is
     * set.
     */
    ChatInfoPresenterInterface NONE = new ChatInfoPresenterInterface() {
        @Override
        public void attach(Context appContext, long conversationId, ChatInfoView args) {

        }

        @Override
        public void mute(boolean mute, int muteExp) {

        }

        @Override
        public void showMuteConversationDialog(BaseActivity activity) {

        }

        @Override
        public void requestConversationData(long conversationId) {

        }

        @Override
        public void detach() {

        }

        @Override
        public long getConversationId() {
            return 0;
        }

        @Override
        public ConversationItem getConversationItem() {
            return null;
        }
    };
}
