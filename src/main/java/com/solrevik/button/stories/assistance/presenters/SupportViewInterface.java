/*
 * Lists the callbacks a presenter uses to push results to the support screen: a snackbar message
 * by string resource, message and search results wrapped in ConversationPresenter.MessagesObject,
 * the conversation item, its user list, a draft for the edit field, a connection state as an int,
 * and requests to open the keyboard or refresh. NONE is an implementation whose methods all do
 * nothing.
 */
package com.solrevik.button.stories.assistance.presenters;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationPresenter;

import java.util.List;

public interface SupportViewInterface {

    /**
     * An empty-bodied view that a presenter can hold when no screen is attached, so its callbacks
     * go nowhere.
     */
    SupportViewInterface NONE = new SupportViewInterface() {
        @Override
        public void openKeyboard() {
        }

        @Override
        public void showSnackBar(int stringResource) {

        }

        @Override
        public void updateScreen() {

        }

        @Override
        public void conversationItemUpdated(ConversationItem conversationItem) {

        }

        @Override
        public void conversationUsersUpdated(List<CombinedContact> updatedConversationUserList) {

        }

        @Override
        public void conversationMessagesUpdated(ConversationPresenter.MessagesObject messageObject) {

        }

        @Override
        public void updateEditField(MessageItem draftMessage) {

        }

        @Override
        public void searchItemsUpdated(ConversationPresenter.MessagesObject messageObject) {
        }

        @Override
        public void setConnectState(int connected) {
        }

    };

    void showSnackBar(int stringResource);

    void conversationMessagesUpdated(ConversationPresenter.MessagesObject messageObject);

    void conversationItemUpdated(ConversationItem conversationItem);

    void conversationUsersUpdated(List<CombinedContact> updatedConversationUserList);

    void updateEditField(MessageItem draftMessage);

    void searchItemsUpdated(ConversationPresenter.MessagesObject searchItems);

    void setConnectState(int connected);

    void openKeyboard();

    void updateScreen();
}
