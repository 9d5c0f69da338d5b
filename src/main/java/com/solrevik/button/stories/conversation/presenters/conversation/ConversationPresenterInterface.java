/*
 * Declares the actions a conversation screen asks of its presenter. These cover attaching and
 * detaching a ConversationViewInterface for a conversation id, and loading the main user,
 * conversation, members and messages. They also cover sending text, GIF, sticker, contact and SMS
 * content, searching, muting, forwarding, calling and saving media. NONE is a null object whose
 * methods do nothing, so a holder can keep a non-null reference when no real presenter exists.
 */
package com.solrevik.button.stories.conversation.presenters.conversation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;

import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;
import com.solrevik.button.stories.conversation.gif.GifData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface ConversationPresenterInterface {
    /**
     * Every body is empty, and the two value methods, ensureConversation and getLastState, both
     * return 0, so a caller holding NONE gets 0 instead of a real id or state.
     */
    ConversationPresenterInterface NONE = new ConversationPresenterInterface() {
        @Override
        public void attachView(Context context, ConversationViewInterface viewInterface, long conversationId) {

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
        public void requestConversationMessages(ConversationMessageAdapter messagesAdapter, long[] tempConvMessagesIds, long[] convTypingMessagesIds, long[] messageTempSent, long[] messageIdDates) {

        }

        @Override
        public void checkTextInDraftMessage() {

        }

        @Override
        public void showMedia(Activity activity, long messageId) {

        }

        @Override
        public void saveDraft(String text) {

        }

        @Override
        public void sendMessage(Editable editable) {

        }

        @Override
        public void sendGifMessage(Editable editable, GifData data) {

        }

        @Override
        public void sendSticker(String emojiID) {

        }

        @Override
        public void shareContacts(List<String> selCombinedContacts) {

        }

        @Override
        public void searchText(String text, long messageId) {

        }

        @Override
        public void requestUpdateScreen(ConversationMessageAdapter adapter) {

        }

        @Override
        public void mute(boolean mute, int muteTimeVariant, ConversationItem conversationItem) {

        }

        @Override
        public void startVideoConversation(Uri videoUri, String text) {

        }

        @Override
        public void startImageConversation(Uri imageUri, String text) {

        }

        @Override
        public void resetSearch() {

        }

        @Override
        public void selectedMessages(ArrayList<Long> ids) {

        }

        @Override
        public void forwardPreparedMessages(long convId) {

        }

        @Override
        public void selectCall(UserItem userItem, boolean showDialog) {

        }

        @Override
        public void setUsers(List<String> users) {

        }

        @Override
        public long ensureConversation() {
            return 0;
        }

        @Override
        public void shareOffer(String offerID, String message) {

        }

        @Override
        public void onClicked(int view) {

        }

        @Override
        public void setState(int state) {

        }

        @Override
        public int getLastState() {
            return 0;
        }

        @Override
        public void initState() {

        }

        @Override
        public void detachView(Context context) {

        }

        @Override
        public void resendMessage(MessageItem message) {

        }

        @Override
        public void sendSmsOut(Editable editable, boolean removeSms) {

        }

        @Override
        public void saveMedia(Collection<Long> selectedMessageIds) {
        }

    };

    /**
     * Counterpart of detachView, which needs only the Context; the view and conversation id are
     * supplied only here.
     */
    void attachView(Context context, ConversationViewInterface viewInterface, long chatId);

    void requestMainUser();

    void requestConversationItem();

    void requestConversationUsers();

    /**
     * Takes the message adapter plus four long arrays; the interface sets no rule on the arrays'
     * lengths or contents, and NONE ignores all five arguments.
     */
    void requestConversationMessages(ConversationMessageAdapter messagesAdapter, long[] tempConvMessagesIds, long[] convTypingMessagesIds, long[] messageTempSent, long[] messageIdDates);

    void checkTextInDraftMessage();

    void showMedia(Activity activity, long messageId);

    void saveDraft(String text);

    void sendMessage(Editable editable);

    void sendGifMessage(Editable editable, GifData data);

    void sendSticker(String emojiID);

    void shareContacts(List<String> selCombinedContacts);

    void searchText(String text, long messageId);

    void requestUpdateScreen(ConversationMessageAdapter adapter);

    void mute(boolean mute, int muteTimeVariant, ConversationItem conversationItem);

    void startVideoConversation(Uri videoUri, String text);

    void startImageConversation(Uri imageUri, String text);

    void resetSearch();

    /**
     * Takes the ids as an ArrayList, whereas saveMedia accepts any Collection of message ids.
     */
    void selectedMessages(ArrayList<Long> ids);

    void forwardPreparedMessages(long convId);

    void selectCall(UserItem userItem, boolean showDialog);

    void setUsers(List<String> users);

    /**
     * Returns a long; NONE answers 0, which a caller holding NONE receives in place of a
     * conversation id.
     */
    long ensureConversation();

    void shareOffer(String offerID, String message);

    void onClicked(int view);

    /**
     * Paired with getLastState around an int state; NONE stores nothing and always reports 0.
     */
    void setState(int state);

    int getLastState();

    void initState();

    /**
     * Takes the same kind of Context as attachView, so the caller can pass one context at both
     * ends.
     */
    void detachView(Context context);

    void resendMessage(MessageItem message);

    void sendSmsOut(Editable editable, boolean removeSms);

    /**
     * Accepts any Collection, so a set of selected ids can be passed as well as a list.
     */
    void saveMedia(Collection<Long> selectedMessagesIds);
}
