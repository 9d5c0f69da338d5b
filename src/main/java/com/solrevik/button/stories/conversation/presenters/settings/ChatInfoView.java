/*
 * Callbacks that a conversation info screen implements so ChatInfoPresenter can show progress with
 * a text resource, fill in conversation and member details, refresh, and show snackbars from
 * either a resource id or a ready-made string.
 */
package com.solrevik.button.stories.conversation.presenters.settings;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;

public interface ChatInfoView {

    void showProgress(int progressText);

    void hideProgress();

    void updateScreen();

    void fillConversationInfo(ConversationItem conversationItem);

    void showSnackbar(int resourceId);

    void showSnackbar(String message);

    void fillUser(CombinedContact contact);

    /**
     * Every method does nothing; ChatInfoPresenter holds this view whenever no real view is
     * attached.
     */
    ChatInfoView NONE = new ChatInfoView() {
        @Override
        public void showProgress(int progressText) {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void updateScreen() {

        }

        @Override
        public void fillConversationInfo(ConversationItem conversationItem) {

        }

        @Override
        public void showSnackbar(int resourceId) {

        }

        @Override
        public void showSnackbar(String message) {

        }

        @Override
        public void fillUser(CombinedContact contact) {

        }
    };
}
