/*
 * Defines the calls an edit-profile screen makes on its presenter: binding and unbinding the view,
 * loading the stored user, setting each field, and saving or cancelling. NONE implements every
 * method as a no-op and reports false from isEmailChanged.
 */
package com.solrevik.button.stories.me.presenters.edituserinfo;

import android.content.Context;

import com.solrevik.button.stories.me.options.Gender;
import com.solrevik.button.stories.me.options.Relationship;

public interface EditUserInfoPresenterInterface {

    /**
     * Every method does nothing, so a caller holding NONE can invoke it without null checks.
     */
    EditUserInfoPresenterInterface NONE = new EditUserInfoPresenterInterface() {
        @Override
        public void attach(Context context, EditUserInfoViewInterface view) {

        }

        @Override
        public void detach() {
        }

        @Override
        public boolean isEmailChanged() {
            return false;
        }

        @Override
        public void requestStoredUserInfo() {

        }

        @Override
        public void clearData() {

        }

        @Override
        public void setFirstName(String firstName) {

        }

        @Override
        public void setLastName(String lastName) {

        }

        @Override
        public void setEmail(String email) {

        }

        @Override
        public void setLiveIn(String liveIn) {

        }

        @Override
        public void setBirthday(String birthday) {

        }

        @Override
        public void setRelationship(Relationship relationship) {

        }

        @Override
        public void setGender(Gender gender) {

        }

        @Override
        public void cancel() {

        }

        @Override
        public void save() {

        }

        @Override
        public void setLastNameForCheck(String text) {

        }

        @Override
        public void setFirstNameForCheck(String text) {

        }

        @Override
        public void setEmailForCheck(String text) {

        }

        @Override
        public void setLiveInForCheck(String text) {

        }

        @Override
        public void requestBirthday() {

        }
    };

    /**
     * attach and detach bracket the view's lifetime; callbacks reach the view only between them.
     */
    void attach(Context context, EditUserInfoViewInterface view);
    void detach();

    boolean isEmailChanged();
    void requestStoredUserInfo();

    void clearData();

    /**
     * In EditUserInfoPresenter, these store a value without re-checking the Save state, except
     * birthday, relationship and gender, which also update the view and re-check.
     */
    void setFirstName(String firstName);
    void setLastName(String lastName);
    void setEmail(String email);
    void setLiveIn(String liveIn);
    void setBirthday(String birthday);
    void setRelationship(Relationship relationship);
    void setGender(Gender gender);
    void cancel();
    void save();

    /**
     * In EditUserInfoPresenter, these store the typed text and re-check field errors and the Save
     * state on every change.
     */
    void setLastNameForCheck(String text);
    void setFirstNameForCheck(String text);
    void setEmailForCheck(String text);
    void setLiveInForCheck(String text);

    /**
     * The answer comes back through the view's onBirthdayReady, not as a return value.
     */
    void requestBirthday();
}
