/*
 * Handles the screen where the user enters a six-character code after giving an email. Characters
 * go into currentPin through setPinValue, and the continue button is enabled once every slot holds
 * a digit. A resend option appears 30 seconds after each attach or resend. resendPin clears the
 * code and asks the shared email presenter to verify again. The class also serves as that
 * presenter's view, passing only its progress calls to the screen, and checkPin is left empty for
 * subclasses to fill.
 */
package com.solrevik.button.stories.onboarding.presenters.emailpin;

import android.content.Context;

import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.onboarding.presenters.PinInterface;
import com.solrevik.button.stories.onboarding.presenters.email.EmailPresenterInterface;
import com.solrevik.button.stories.onboarding.presenters.email.EmailViewInterface;
import com.solrevik.button.utils.ExecutorUtils;

import java.util.Arrays;

public class EmailPinPresenter implements EmailPinPresenterInterface, EmailViewInterface, PinInterface {
    protected static final int NONE = 0;
    protected static final int CHECK_PIN = 1;
    private static final int SHOW_RESEND_DELAY = 30 * 1000;
    protected static final int SHOW_RESEND_TRIES = 3;
    protected Context appContext;
    protected int currentState = NONE;
    /**
     * One char per position, with char 0 marking an empty slot; the same array is handed to the
     * view.
     */
    protected final char[] currentPin = new char[6];
    protected EmailPinViewInterface view = EmailPinViewInterface.NONE;
    protected String email;
    protected int tries;
    private EmailPresenterInterface emailPresenter;
    /**
     * Shows the resend control. It is posted on each attach and resend and removed on detach, so
     * none is pending once the screen is gone.
     */
    private final Runnable showResendRunnable = new Runnable() {
        @Override
        public void run() {
            view.setResendVisible(true, false);
        }
    };

    @Override
    public void attach(Context context, EmailPinViewInterface view) {
        // Set before attachExtraPresenters, because the email presenter may read it back through
        // getContext on its own first attach.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        this.view = view;
        this.view.setCurrentPin(currentPin);
        // In CHECK_PIN the entry is locked and progress is shown until the subclass's check
        // finishes.
        if (this.currentState == NONE) {
            this.view.pinEnabled(true);
        } else if (this.currentState == CHECK_PIN) {
            this.view.showProgress();
            this.view.pinEnabled(false);
        }
        readEmail();
        enableButtonIfPinReady();
        ExecutorUtils.UI_HANDLER.postDelayed(this.showResendRunnable, SHOW_RESEND_DELAY);
        attachExtraPresenters();
    }

    protected void readEmail() {
        // The email is null when none was stored.
        this.email = PreferencesHelper.getPreferences(this.appContext).getString("EMAIL", null);
        this.view.setEmail(this.email);
    }

    @Override
    public void detach() {
        detachExtraPresenters();
        ExecutorUtils.UI_HANDLER.removeCallbacks(this.showResendRunnable);
        this.view = EmailPinViewInterface.NONE;
    }

    @Override
    public void resetPin() {
        // Zeroing every slot keeps isPinReady false until all six are typed again.
        Arrays.fill(this.currentPin, (char) 0);
        this.currentState = NONE;
        this.tries = 0;
    }

    @Override
    public void resendPin() {
        resetPin();
        this.view.setResendVisible(false, false);
        ExecutorUtils.UI_HANDLER.postDelayed(this.showResendRunnable, SHOW_RESEND_DELAY);
        this.view.setCurrentPin(this.currentPin);
        doResendPin();
    }

    protected void doResendPin() {
        emailPresenter.verifyEmail();
    }

    protected void attachExtraPresenters() {
        if (emailPresenter == null) {
            emailPresenter = ButtonPresentersHolder.getInstance().getOnboardingEmailPresenter();
        }
        emailPresenter.attach(this);
    }

    protected void detachExtraPresenters() {
        emailPresenter.detach();
    }

    @Override
    public void setPinValue(int numberPosition, String number) {
        char value;
        // Any input other than a single character clears the slot: "7" stores '7', while null, ""
        // or "12" store 0. numberPosition must be 0 to 5, or the write throws
        // ArrayIndexOutOfBoundsException.
        if (number != null && number.length() == 1) {
            value = number.toCharArray()[0];
        } else {
            value = 0;
        }
        this.currentPin[numberPosition] = value;
        enableButtonIfPinReady();
    }

    protected void enableButtonIfPinReady() {
        // During a check the button is left untouched, so typing cannot re-enable it.
        if (currentState == NONE) {
            this.view.enableContinueButton(isPinReady());
        }
    }

    @Override
    public void requestLastPin() {
        this.view.setCurrentPin(this.currentPin);
        this.view.readyCurrentPin();
    }

    @Override
    public void checkPin() {
        // to implement in sub-classes
    }

    protected boolean isPinReady() {
        boolean isReady = true;
        // Stops at the first non-digit; Character.isDigit also accepts non-ASCII digits.
        for (char aCurrentPin : this.currentPin) {
            if (!Character.isDigit(aCurrentPin)) {
                isReady = false;
                break;
            }
        }
        return isReady;
    }

    @Override
    public void updateEmail(String email) {

    }

    @Override
    public void enableVerifyButton(boolean enabled) {
        // ignore
    }

    @Override
    public void showError(String error) {
        // ignore
    }

    @Override
    public void showProgress() {
        view.showProgress();
    }

    @Override
    public void hideProgress() {
        view.hideProgress();
    }

    @Override
    public Context getContext() {
        return this.appContext;
    }

    @Override
    public void checkEmailDone() {
        // ignore
    }

    @Override
    public void setMsisdn(String msisdn) {
        // ignore
    }

    @Override
    public void showWrongEmail(boolean show) {
        // ignore
    }

    @Override
    public void createNewUserDone() {
        // ignore
    }
}
