/*
 * Callbacks the new-user form presenter makes on its screen: toggling progress, filling the
 * fields, showing the phone number, per-field validation errors, and the final success or error
 * outcome.
 */
package com.solrevik.button.stories.onboarding.presenters.createuser;

public interface UserDataViewInterface {

    void hideProgress();

    void showProgress();

    void setData(String firstName, String lastName, String email);

    void userSetFinished();

    /**
     * Gets null when the name is valid, which should clear any error shown; lastNameError follows
     * the same rule.
     */
    void firstNameError(String message);

    void lastNameError(String message);

    void emailError(boolean error);

    void userSetError(String message);

    void errorBackground();

    void showMsisdn(String msisdn);

    /**
     * No-op view the presenter holds while no screen is attached.
     */
    UserDataViewInterface NONE = new UserDataViewInterface() {
        @Override
        public void hideProgress() {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void setData(String firstName, String lastName, String email) {
        }

        @Override
        public void userSetFinished() {
        }

        @Override
        public void firstNameError(String message) {
        }

        @Override
        public void lastNameError(String message) {
        }

        @Override
        public void emailError(boolean error) {
        }


        @Override
        public void userSetError(String message) {
        }

        @Override
        public void errorBackground() {
        }

        @Override
        public void showMsisdn(String msisdn) {
        }
    };
}
