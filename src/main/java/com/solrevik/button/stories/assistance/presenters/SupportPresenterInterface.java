/*
 * Declares the operations a support-conversation screen asks of its presenter: binding and
 * unbinding a view for one conversation id, requesting the main user, the conversation, its users
 * and its messages, handling drafts, sending and search, connecting to or disconnecting from
 * assistance, reporting typing, and forwarding selected messages. attachView is where the
 * presenter receives the SupportViewInterface that carries its callbacks, and detachView ends that
 * link. NONE gives an implementation in which every method does nothing.
 */
package com.solrevik.button.stories.assistance.presenters;

import android.content.Context;
import android.text.Editable;

import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;

import java.util.ArrayList;

public interface SupportPresenterInterface {
    /**
     * A no-op instance that a holder can keep in place of null, so calls made before attachView or
     * after detachView are simply ignored.
     */
    SupportPresenterInterface NONE = new SupportPresenterInterface() {
        @Override
        public void attachView(Context context, SupportViewInterface conversationFragment, long conversationId) {

        }

        @Override
        public void detachView(Context context) {

        }

        @Override
        public void requestMainUser() {

        }

        @Override
        public void requestConversationItem() {

        }

        @Override
        public void requestConversationUsers() {

        }

        @Override
        public void requestConversationMessages(ConversationMessageAdapter messagesAdapter, long[] deletedMessageIds, long[] insertedMessageIds, long[] updatedMessageIds, long[] interruptedCallIds) {

        }

        @Override
        public void checkTextInDraftMessage() {

        }

        @Override
        public void saveDraft(String message) {

        }

        @Override
        public void send(Editable editable) {

        }

        @Override
        public void searchText(String searchText) {

        }

        @Override
        public void requestUpdateScreen(ConversationMessageAdapter messagesAdapter) {

        }

        @Override
        public void connectAssistance() {

        }

        @Override
        public void disconnectAssistance() {

        }

        @Override
        public void startUserTyping() {

        }

        @Override
        public void stopUserTyping() {

        }

        @Override
        public void setSelectedMessages(ArrayList<Long> selectedMessages) {

        }

        @Override
        public void forwardPreparedMessages(long selectedContactId) {

        }

        @Override
        public void sendMessage(MessageItem messageItem){

        }

    };

    /**
     * Binds a view to the conversation identified by conversationId; a Context is passed here and
     * again to detachView.
     */
    void attachView(Context context, SupportViewInterface conversationFragment, long conversationId);

    void detachView(Context context);

    void requestMainUser();

    void requestConversationItem();

    void requestConversationUsers();

    /**
     * Receives the adapter together with four id arrays, one each for deleted, inserted, updated
     * and interrupted-call entries.
     */
    void requestConversationMessages(ConversationMessageAdapter messagesAdapter, long[] deletedMessageIds, long[] insertedMessageIds, long[] updatedMessageIds, long[] interruptedCallIds);

    void checkTextInDraftMessage();

    void saveDraft(String message);

    void send(Editable editable);

    void searchText(String searchText);

    void requestUpdateScreen(ConversationMessageAdapter messagesAdapter);

    void connectAssistance();

    void disconnectAssistance();

    void startUserTyping();

    void stopUserTyping();

    void setSelectedMessages(ArrayList<Long> longs);

    void forwardPreparedMessages(long selectedContactId);

    void sendMessage(MessageItem messageItem);
}
