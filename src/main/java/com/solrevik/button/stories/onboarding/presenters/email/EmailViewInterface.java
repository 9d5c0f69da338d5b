/*
 * Screen callbacks the email presenter uses. Besides showing the email, phone number, progress and
 * errors, the view supplies a Context through getContext.
 */
package com.solrevik.button.stories.onboarding.presenters.email;

import android.content.Context;

public interface EmailViewInterface {

    /**
     * Update email visual
     * @param email new email
     */
    void updateEmail(String email);

    /**
     * Called when the email check has finished.
     */
    void checkEmailDone();

    /**
     * Gets the phone number already prefixed with "+".
     */
    void setMsisdn(String msisdn);

    void enableVerifyButton(boolean enabled);

    void showError(String error);

    void showProgress();

    void hideProgress();

    /**
     * The presenter calls this with false at the start of each check. On every attach it passes
     * true only if the last check reported the email as wrong.
     */
    void showWrongEmail(boolean show);

    void createNewUserDone();

    /**
     * Get Activity context.
     *
     * @return context.
     */
    Context getContext();

    /**
     * No-op view whose getContext returns null. Passing it to the presenter's first attach would
     * leave no context to read.
     */
    EmailViewInterface NONE = new EmailViewInterface() {
        @Override
        public void updateEmail(String email) {
        }

        @Override
        public void enableVerifyButton(boolean enabled) {
        }

        @Override
        public void showError(String error) {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public Context getContext() {
            return null;
        }

        @Override
        public void checkEmailDone() {
        }

        @Override
        public void setMsisdn(String msisdn) {
        }

        @Override
        public void showWrongEmail(boolean show) {
        }

        @Override
        public void createNewUserDone() {
        }
    };
}
