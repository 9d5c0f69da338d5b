package com.solrevik.button.stories.onboarding.presenters.email;

/**
 * Presenter contract for the email step.
 */
public interface EmailPresenterInterface {

    /**
     * Gets email and check it
     */
    void verifyEmail();

    /**
     * Reset current email presenter. It will require call verifyEmail again.
     */
    void reset();

    /**
     * Attach view to a presenter.
     * @param view view
     */
    void attach(EmailViewInterface view);

    /**
     * Detach view from a presenter.
     */
    void detach();

    /**
     * No-op presenter for when none is bound. Every call does nothing.
     */
    EmailPresenterInterface NONE = new EmailPresenterInterface() {
        @Override
        public void attach(EmailViewInterface view) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void verifyEmail() {
        }

        @Override
        public void reset() {
        }
    };
}
