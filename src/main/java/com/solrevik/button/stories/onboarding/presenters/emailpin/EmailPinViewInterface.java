/*
 * Callbacks the email code presenter makes on its screen: showing the entered code and the email,
 * locking entry, toggling progress and the continue button, resend visibility, and error outcomes.
 */
package com.solrevik.button.stories.onboarding.presenters.emailpin;

public interface EmailPinViewInterface {
    /**
     * Gets the presenter's own array rather than a copy, so the view sees later changes to it.
     */
    void setCurrentPin(char[] pin);

    void pinEnabled(boolean enabled);

    void checkPinDone();

    void readyCurrentPin();

    void setEmail(String email);

    void showProgress();

    void hideProgress();

    /**
     * The presenter passes whether all six slots hold digits.
     */
    void enableContinueButton(boolean isReady);

    void pinError();

    void showError(String error);

    void setResendVisible(boolean isVisible, boolean resendResult);

    void connectionError();

    /**
     * No-op view the presenter holds while no screen is attached.
     */
    EmailPinViewInterface NONE = new EmailPinViewInterface() {
        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void checkPinDone() {
        }

        @Override
        public void setCurrentPin(char[] pin) {
        }

        @Override
        public void pinEnabled(boolean enabled) {
        }

        @Override
        public void readyCurrentPin() {
        }

        @Override
        public void setEmail(String email) {
        }

        @Override
        public void enableContinueButton(boolean isReady) {
        }

        @Override
        public void pinError() {
        }

        @Override
        public void showError(String error) {
        }

        @Override
        public void connectionError() {
        }

        @Override
        public void setResendVisible(boolean isVisible, boolean resendResult) {
        }
    };
}
