/*
 * Declares what a combined-contact info screen asks of its presenter: attaching and detaching the
 * view, loading, invite handling, friend changes, mute, chat and share. NONE is a do-nothing
 * implementation that can stand in wherever no real presenter is set.
 */
package com.solrevik.button.stories.friends.presenters.combinedusers.combineduser;

import android.app.Activity;
import android.content.Context;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;

public interface CombinedUserInfoPresenterInterface {
    CombinedUserInfoPresenterInterface NONE = new CombinedUserInfoPresenterInterface() {

        @Override
        public void attachView(Context context, CombinedUserInfoViewInterface view) {

        }

        @Override
        public void detachView(Context context) {

        }

        @Override
        public void requestUserInfo(boolean fullUpdate) {

        }

        @Override
        public void openConversationForUser(Activity activity, CombinedContact user) {

        }

        @Override
        public void inviteUser(UserItem user) {

        }

        @Override
        public void cancelInvite() {

        }

        @Override
        public void acceptInvite() {

        }

        @Override
        public void declineInvite() {

        }

        @Override
        public void mute(boolean isChecked, int muteTimeVariant, ConversationItem conversationItem) {

        }


        @Override
        public long getContactId() {
            // NONE has no contact, so it returns 0 instead of a real id.
            return 0;
        }

        @Override
        public void unfriendUser(Context context, CombinedContact combinedContact) {

        }

        @Override
        public void friendUser(Context context, CombinedContact combinedContact) {

        }

        @Override
        public void shareContact(Activity activity, String userSeq) {

        }
    };

    /**
     * In CombinedUserInfoPresenter this also starts the first load, and no other call can load
     * until it has run.
     */
    void attachView(Context context, CombinedUserInfoViewInterface view);

    void detachView(Context context);

    /**
     * CombinedUserInfoPresenter names this flag needServerRequest; true asks the server to refresh
     * the contact.
     */
    void requestUserInfo(boolean sendAllContacts);


    void openConversationForUser(Activity activity, CombinedContact user);

    void inviteUser(UserItem user);

    void cancelInvite();

    void acceptInvite();

    void declineInvite();

    void mute(boolean isChecked, int muteTimeVariant, ConversationItem conversationItem);

    long getContactId();

    void unfriendUser(Context context, CombinedContact combinedContact);

    void friendUser(Context context, CombinedContact combinedContact);

    /**
     * The seq comes from the caller rather than from the presenter's cached user.
     */
    void shareContact(Activity activity, String userSeq);
}
