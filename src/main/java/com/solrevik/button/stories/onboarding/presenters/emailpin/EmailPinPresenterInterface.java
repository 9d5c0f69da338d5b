package com.solrevik.button.stories.onboarding.presenters.emailpin;

import android.content.Context;

import com.solrevik.button.stories.onboarding.presenters.PinInterface;

/**
 * Presenter contract for the email pin step. Pin characters arrive through setPinValue.
 */
public interface EmailPinPresenterInterface extends PinInterface {
    /**
     * Attach view to the presenter
     *
     * @param context context
     * @param view    view
     */
    void attach(Context context, EmailPinViewInterface view);

    /**
     * Detach current view from the presenter
     */
    void detach();

    /**
     * Pass current pin to the view and tell it the pin is ready
     */
    void requestLastPin();

    /**
     * Check pin
     */
    void checkPin();

    /**
     * Reset all pin values
     */
    void resetPin();

    /**
     * Resend pin
     */
    void resendPin();


    /**
     * No-op presenter. Every call, including setPinValue, does nothing.
     */
    EmailPinPresenterInterface NONE = new EmailPinPresenterInterface() {
        @Override
        public void attach(Context context, EmailPinViewInterface view) {
        }

        @Override
        public void detach() {
        }


        @Override
        public void setPinValue(int numberPosition, String number) {
        }

        @Override
        public void requestLastPin() {
        }

        @Override
        public void checkPin() {
        }

        @Override
        public void resetPin() {
        }

        @Override
        public void resendPin() {
        }
    };
}
