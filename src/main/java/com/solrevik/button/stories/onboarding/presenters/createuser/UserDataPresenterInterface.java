/*
 * Contract for the new-user form presenter: bind with attach and unbind with detach, feed the
 * field values through the three setters, then call sendUserData to validate and submit them.
 */
package com.solrevik.button.stories.onboarding.presenters.createuser;

import android.content.Context;

public interface UserDataPresenterInterface {

    void attach(Context context, UserDataViewInterface view);
    void detach();
    void sendUserData();
    void setCurrentFirstName(String name);
    void setCurrentLastName(String name);
    void setCurrentEmail(String email);

    /**
     * No-op placeholder that ignores every call and can be held before a real presenter exists.
     */
    UserDataPresenterInterface NONE = new UserDataPresenterInterface() {
        @Override
        public void attach(Context context, UserDataViewInterface view) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void setCurrentFirstName(String name) {
        }

        @Override
        public void setCurrentLastName(String name) {
        }

        @Override
        public void setCurrentEmail(String email) {
        }

        @Override
        public void sendUserData() {
        }
    };
}
