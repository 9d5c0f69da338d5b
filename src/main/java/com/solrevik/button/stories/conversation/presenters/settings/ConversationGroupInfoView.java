/*
 * Declares the callbacks a presenter uses to update the group-info screen: showing or hiding
 * progress, redrawing, showing snackbars from a resource id or from plain text, filling in
 * conversation details and filling the member list. NONE ignores every call.
 */
package com.solrevik.button.stories.conversation.presenters.settings;

import android.util.Pair;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;

import java.util.List;

public interface ConversationGroupInfoView {

    ConversationGroupInfoView NONE = new ConversationGroupInfoView() {
        @Override
        public void showProgress(int message) {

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
        public void showSnackbar(int errorMsgId) {

        }

        @Override
        public void fillUsers(Pair<List<CombinedContact>, List<ConversationUserItem>> conversationItem) {

        }

        @Override
        public void showSnackbar(String message) {

        }
    };

    void showProgress(int messageId);

    void hideProgress();

    void updateScreen();

    void fillConversationInfo(ConversationItem conversationItem);

    void showSnackbar(int errorMsg);

    /**
     * The single argument is a pair: its first element is a list of CombinedContact and its second
     * a list of ConversationUserItem.
     */
    void fillUsers(Pair<List<CombinedContact>, List<ConversationUserItem>> conversationItem);

    void showSnackbar(String message);

}
