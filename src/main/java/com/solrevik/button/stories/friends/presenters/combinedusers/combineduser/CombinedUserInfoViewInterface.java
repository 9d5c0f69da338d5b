/*
 * Declares the callbacks a presenter uses to drive the contact screen: progress, contact updates,
 * mute state, snackbars and dialogs. NONE ignores every call, so a presenter can keep a non-null
 * view between detach and attach.
 */
package com.solrevik.button.stories.friends.presenters.combinedusers.combineduser;

import com.solrevik.button.db.model.CombinedContact;

import java.util.Date;

public interface CombinedUserInfoViewInterface {
    CombinedUserInfoViewInterface NONE = new CombinedUserInfoViewInterface() {

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void combinedUserInfoUpdated(CombinedContact combinedContact) {

        }

        @Override
        public void updateMute(boolean flag, Date mutedUntil) {

        }

        @Override
        public void updateScreen() {

        }

        @Override
        public void showSnackbar(int error) {

        }

        @Override
        public void showInviteSentDialog() {

        }

        @Override
        public void notifyRestore() {

        }
    };

    void showProgress();

    void hideProgress();

    /**
     * CombinedUserInfoPresenter also passes null here when the repository returns no contact.
     */
    void combinedUserInfoUpdated(CombinedContact combinedContact);

    void updateMute(boolean flag, Date mutedUntil);

    void updateScreen();

    /**
     * Takes a string resource id, such as the muted, unmuted or mute-error text.
     */
    void showSnackbar(int mute_chat_error);

    void showInviteSentDialog();

    void notifyRestore();
}
