/*
 * Checks an onboarding email address. verifyEmail validates it locally and, if it passes, starts
 * NetworkService with the "VERIFY_EMAIL" action and a ResultReceiver that maps each result code to
 * a view callback. The email, whether the wrong-email notice is showing, and whether a check is in
 * flight are kept in fields and replayed onto each view passed to attach. reset clears all three.
 */
package com.solrevik.button.stories.onboarding.presenters.email;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ExecutorUtils;

public class EmailPresenter implements EmailPresenterInterface {
    private static final int NONE = 0;
    private static final int CHECK_EMAIL = 1;
    private Context appContext;
    /**
     * NONE when idle and CHECK_EMAIL while the service request is outstanding; it is volatile, so
     * a write is seen by any thread that reads it.
     */
    private volatile int currentState;
    private boolean showWrongEmail;
    private String email;
    private EmailViewInterface view = EmailViewInterface.NONE;
    private final ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            view.hideProgress();
            switch (resultCode) {
                case ResultReceiverErrorCodes.ONB_CHECK_EMAIL_OK:
                    currentState = NONE;
                    view.checkEmailDone();
                    break;
                case ResultReceiverErrorCodes.ONB_CHECK_EMAIL_FALSE:
                    currentState = NONE;
                    showWrongEmail = true;
                    view.showWrongEmail(true);
                    break;
                case ResultReceiverErrorCodes.ONB_CREATE_NEW_USER_OK:
                    currentState = NONE;
                    view.createNewUserDone();
                    break;
                case ResultReceiverErrorCodes.ONB_CHECK_EMAIL_ERROR:
                    // Re-evaluates the verify button from the email before showing the message,
                    // because verifyEmail disabled the button.
                    currentState = NONE;
                    checkEmail();
                    showError(resultData);
                    break;
                default:
                    currentState = NONE;
                    showError(resultData);
                    break;
            }
        }
    };

    private void showError(Bundle resultData) {
        String error;
        if (resultData != null) {
            // Falls back to the generic error string when the bundle or its "EXTRA_ERROR" key is
            // absent.
            error = resultData.getString("EXTRA_ERROR", appContext.getString(R.string.error));
        } else {
            error = appContext.getString(R.string.error);
        }
        view.showError(error);
    }

    private void checkEmail() {
        view.enableVerifyButton(ButtonTextUtils.isValidEmail(email));
    }

    @Override
    public void attach(EmailViewInterface view) {
        // The context is taken only on the first attach, so the first view must return a non-null
        // context; later views' contexts are never read.
        if (appContext == null) {
            appContext = view.getContext().getApplicationContext();
        }
        this.view = view;
        checkEmail();
        SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);
        if (preferences != null) {
            String userNumber = preferences.getString("ONBOARDING_PHONE_NUMBER", "");
            // A "+" is added only when it is missing: "4712" becomes "+4712", "+4712" stays as it
            // is, and an empty value becomes "+".
            if (userNumber.length() <= 0 || userNumber.charAt(0) != '+') {
                userNumber = "+" + userNumber;
            }
            view.setMsisdn(userNumber);
        }
        // Comes after checkEmail so that an in-flight check overrides the button state checkEmail
        // just set.
        if (currentState == CHECK_EMAIL) {
            view.enableVerifyButton(false);
            view.showProgress();
        }
        view.updateEmail(this.email);
        view.showWrongEmail(showWrongEmail);
    }

    @Override
    public void detach() {
        this.view = EmailViewInterface.NONE;
    }

    @Override
    public void verifyEmail() {
        // The notice from an earlier failed check is cleared before the new attempt, whether or
        // not the address is valid.
        showWrongEmail = false;
        view.showWrongEmail(false);
        if (ButtonTextUtils.isValidEmail(email)) {
            view.enableVerifyButton(false);
            view.showProgress();
            currentState = CHECK_EMAIL;
            Intent intent = new Intent(appContext, NetworkService.class)
                    .setAction("VERIFY_EMAIL")
                        .putExtra("RESULT_RECEIVER", resultReceiver)
                            .putExtra("EXTRA_EMAIL", email);
            appContext.startService(intent);
        } else {
            view.showError(appContext.getString(R.string.email_not_valid));
        }
    }

    @Override
    public void reset() {
        email = null;
        currentState = NONE;
        showWrongEmail = false;
    }
}
