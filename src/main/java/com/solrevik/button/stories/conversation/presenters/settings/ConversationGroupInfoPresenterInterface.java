/*
 * Declares what a group-conversation settings screen asks of its presenter: attaching and
 * detaching a view, renaming, changing or deleting the avatar, adding, kicking or inviting
 * members, muting, leaving, and opening a direct chat with a member. NONE implements every method
 * as a no-op. In NONE, getConversationId returns 0 and getConversationItem returns null, so a
 * caller holding NONE gets no effect from any call.
 */
package com.solrevik.button.stories.conversation.presenters.settings;

import android.app.Activity;
import android.content.Context;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.stories.conversation.utils.LeaveConversationController;

import java.util.ArrayList;

public interface ConversationGroupInfoPresenterInterface {

    ConversationGroupInfoPresenterInterface NONE = new ConversationGroupInfoPresenterInterface() {
        @Override
        public void attach(Context context, long conversationId, ConversationGroupInfoView view) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void addUsersToConversation(ArrayList<String> userIdsList){

        }

        @Override
        public void setNewName(String value) {

        }

        @Override
        public void setNewAvatar(String avatarLocalPath) {

        }

        @Override
        public long getConversationId() {
            // Zero is returned in place of a real conversation id.
            return 0;
        }

        @Override
        public void showEditNameDialog(BaseActivity activity) {

        }

        @Override
        public void startConvertToMedia(String cropFile) {

        }

        @Override
        public void leaveChat(LeaveConversationController.LeaveControllerListener listener) {

        }

        @Override
        public ConversationItem getConversationItem() {
            // Callers can receive null here, so they need a null check before using the item.
            return null;
        }

        @Override
        public void mute(boolean mute, int exp) {

        }

        @Override
        public void showMuteConversationDialog(BaseActivity activity) {

        }

        @Override
        public void deleteAvatar() {

        }

        @Override
        public void requestConversationData(long conversationId) {

        }

        @Override
        public void kickUser(UserItem userItemFromPosition) {

        }

        @Override
        public void inviteUser(UserItem userItem) {

        }

        @Override
        public void startNewChat(Context applicationContext, UserItem userItem) {

        }

        @Override
        public void showEditAvatar(Activity activity, ConversationItem conversationItem) {

        }

        @Override
        public void resetProgress() {

        }
    };

    /**
     * The conversation id and the view are both supplied here, so this is the point where a
     * presenter learns which conversation and which screen it serves.
     */
    void attach(Context context, long conversationId, ConversationGroupInfoView view);

    void detach();

    void addUsersToConversation(ArrayList<String> userIdsList);

    void setNewName(String value);

    void setNewAvatar(String avatarLocalPath);

    long getConversationId();

    void showEditNameDialog(BaseActivity activity);

    void startConvertToMedia(String cropFile);

    /**
     * The listener type is the one LeaveConversationController calls back with leaved or error,
     * passing the conversation id that its result receiver read from the service reply.
     */
    void leaveChat(LeaveConversationController.LeaveControllerListener listener);

    ConversationItem getConversationItem();

    /**
     * The boolean and int pair has the same shape as MuteConversationController.muteConversation,
     * which sends them to the network service as the CONVERSATION_MUTE and CONVERSATION_MUTE_EXP
     * extras.
     */
    void mute(boolean mute, int exp);

    void showMuteConversationDialog(BaseActivity activity);

    void deleteAvatar();

    void requestConversationData(long conversationId);

    void kickUser(UserItem userItemFromPosition);

    void inviteUser(UserItem userItem);

    void startNewChat(Context applicationContext, UserItem userItem);

    void showEditAvatar(Activity activity, ConversationItem conversationItem);

    void resetProgress();

}
