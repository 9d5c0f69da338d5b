/*
 * Declares what a conversation presenter can tell its screen to do: switch between the text, GIF,
 * emoji, sticker, media, audio and more keyboards or hide them all, open the camera or contact
 * sharing, show snackbars and redraw. It also delivers updated conversation data, member contacts,
 * message and search results, call targets, and confirmations that a message was sent or media
 * saved. NONE gives every method an empty body, so any call made on it has no effect.
 */
package com.solrevik.button.stories.conversation.presenters.conversation;

import android.util.Pair;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;

import java.util.List;

public interface ConversationViewInterface {

    /**
     * Stands in whenever no screen is attached; updates sent to it are dropped, not queued for
     * later.
     */
    ConversationViewInterface NONE = new ConversationViewInterface() {
        @Override
        public void closeKeyboard() {

        }

        @Override
        public void openKeyboard() {

        }

        @Override
        public void openGifKeyboard() {

        }

        @Override
        public void openEmojiKeyboard() {

        }

        @Override
        public void openMoreKeyboard() {

        }

        @Override
        public void openMediaKeyboard(boolean showSuggestion) {

        }

        @Override
        public void openStickerKeyboard() {

        }

        @Override
        public void showSnackBar(int resId) {

        }

        @Override
        public void updateScreen() {

        }

        @Override
        public void conversationItemUpdated(ConversationItem conversationItem) {

        }

        @Override
        public void conversationUsersUpdated(List<CombinedContact> combinedContactList) {

        }

        @Override
        public void conversationMessagesUpdated(ConversationPresenter.MessagesObject messages) {

        }

        @Override
        public void updateEditField(MessageItem messageItem) {

        }

        @Override
        public void searchItemsUpdated(ConversationPresenter.MessagesObject searchingResults) {

        }

        @Override
        public void openAudioKeyboard(boolean showSuggestion) {

        }

        @Override
        public void hideAllKeyboard() {

        }

        @Override
        public void call(List<Pair<String, String>> phones, CombinedContact contact, boolean forceForUser) {

        }

        @Override
        public void openCamera(boolean showCameraSuggestion) {

        }

        @Override
        public void showShareContact() {

        }

        @Override
        public void messageSent(long convId) {

        }

        @Override
        public void mediaSaved() {

        }
    };

    void closeKeyboard();

    void openKeyboard();

    void openGifKeyboard();

    void openEmojiKeyboard();

    void openMoreKeyboard();

    void openMediaKeyboard(boolean showSuggestion);

    void openStickerKeyboard();

    /**
     * Takes a string resource id rather than text, so the view resolves the message itself.
     */
    void showSnackBar(int resId);

    void updateScreen();

    void conversationItemUpdated(ConversationItem conversationItem);

    void conversationUsersUpdated(List<CombinedContact> combinedContactList);

    /**
     * Message lists and search results both arrive as ConversationPresenter.MessagesObject, so one
     * type carries either payload.
     */
    void conversationMessagesUpdated(ConversationPresenter.MessagesObject messages);

    void updateEditField(MessageItem messageItem);

    void searchItemsUpdated(ConversationPresenter.MessagesObject searchingResults);

    void openAudioKeyboard(boolean showSuggestion);

    void hideAllKeyboard();

    /**
     * Each phone entry is a Pair of two strings; the contact and forceForUser flag travel with
     * them to the view.
     */
    void call(List<Pair<String, String>> phones, CombinedContact contact, boolean forceForUser);

    void openCamera(boolean showCameraSuggestion);

    void showShareContact();

    void messageSent(long convId);

    void mediaSaved();
}
