/*
 * Contract for the get-user presenter: attach and detach bind it to a view, prepareMainUser runs
 * user setup, getMainUser loads the stored user; NONE ignores every call.
 */
package com.solrevik.button.stories.onboarding.presenters.getuser;

public interface GetUserDataPresenterInterface {

    GetUserDataPresenterInterface NONE = new GetUserDataPresenterInterface() {
        @Override
        public void attach(GetUserDataViewInterface view) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void prepareMainUser() {

        }

        @Override
        public void getMainUser() {

        }
    };

    void attach(GetUserDataViewInterface view);
    void detach();

    void prepareMainUser();
    void getMainUser();
}
