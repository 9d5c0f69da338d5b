/*
 * Lists the callbacks a presenter uses to drive the edit-profile screen: loaded data, field
 * updates, validation errors, progress, Save state and save results. NONE does nothing in every
 * method and is what the presenter holds while no screen is attached.
 */
package com.solrevik.button.stories.me.presenters.edituserinfo;

import com.solrevik.button.db.model.UserItem;

public interface EditUserInfoViewInterface {

    EditUserInfoViewInterface NONE = new EditUserInfoViewInterface() {

        @Override
        public void userInfoReady(UserItem userItem) {

        }

        @Override
        public void finishEdit() {

        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void updatedCorrect() {

        }

        @Override
        public void updatedError() {

        }

        @Override
        public void updateDate(String birthday) {

        }

        @Override
        public void updateRelationship(int relationshipResId) {

        }

        @Override
        public void updateGender(int genderResId) {

        }

        @Override
        public void updateLocation(String liveIn) {

        }

        @Override
        public void namesError() {

        }

        @Override
        public void showSaveMenu(boolean enable) {

        }

        @Override
        public void firstNameError(String errorMsg) {

        }

        @Override
        public void lastNameError(String errorMsg) {

        }

        @Override
        public void emailError(String err) {

        }

        @Override
        public void onBirthdayReady(String birthday) {

        }
    };

    /**
     * Receives the presenter's working copy, which may be null when nothing was stored.
     */
    void userInfoReady(UserItem userItem);
    void finishEdit();
    void showProgress();
    void hideProgress();
    /**
     * Called after the network service reports success; updatedError covers every other result
     * code.
     */
    void updatedCorrect();
    void updatedError();
    void updateDate(String birthday);
    /**
     * Takes a string resource id to display, not the value sent to the server.
     */
    void updateRelationship(int relationshipResId);
    void updateGender(int genderResId);
    void updateLocation(String liveIn);
    void namesError();
    /**
     * True only when all fields are valid and at least one differs from the stored user.
     */
    void showSaveMenu(boolean enable);
    /**
     * A null message clears the error shown for the field.
     */
    void firstNameError(String errorMsg);
    void lastNameError(String errorMsg);
    void emailError(String err);

    void onBirthdayReady(String birthday);
}
