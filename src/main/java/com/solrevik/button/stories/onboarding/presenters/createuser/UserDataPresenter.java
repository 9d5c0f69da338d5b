/*
 * Drives the new-user form in onboarding: it holds the typed first name, last name and email,
 * validates them, and sends them to OnboardingUserDataService in an Intent that carries a
 * ResultReceiver. A view is bound with attach and unbound with detach. Between the two, the no-op
 * UserDataViewInterface.NONE takes every call, so the presenter can outlive its screen.
 * currentState is the only guard on the request: it becomes USER_SET when the service is started
 * and goes back to NONE when the receiver gets any result.
 */
package com.solrevik.button.stories.onboarding.presenters.createuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.onboarding.services.OnboardingUserDataService;
import com.solrevik.button.utils.ButtonTextUtils;

public class UserDataPresenter implements UserDataPresenterInterface {
    private static final int NONE = 0;
    private static final int USER_SET = 2;
    private Context appContext;
    private UserDataViewInterface view = UserDataViewInterface.NONE;
    private int currentState = NONE;
    private String firstName;
    private String lastName;
    private String email;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built on a main-looper Handler, so results run on the main thread. Any result code other
     * than USER_SET_FINISHED_CORRECT counts as a failure, with text from the "ERROR" extra, or the
     * server_error string when the bundle or that key is missing.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            view.hideProgress();
            currentState = NONE;
            switch (resultCode) {
                case ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT:
                    view.userSetFinished();
                    break;
                default:
                    String errorText;
                    if (resultData != null) {
                        errorText = resultData.getString("ERROR", appContext.getString(R.string.server_error));
                    } else {
                        errorText = appContext.getString(R.string.server_error);
                    }
                    view.userSetError(errorText);
                    break;
            }
        }
    };

    @Override
    public void attach(Context context, UserDataViewInterface view) {
        appContext = context.getApplicationContext();
        this.view = view;
        // While a request is outstanding the form is not refilled; the view only shows progress
        // until the receiver answers.
        if (currentState == NONE) {
            view.hideProgress();
            readUserData();
        } else {
            view.showProgress();
        }
    }

    private void readUserData() {
        String number = PreferencesHelper.getPreferences(appContext).getString("ONBOARDING_PHONE_NUMBER", "");
        // The stored number always gets a "+" in front, so "4712345678" is shown as "+4712345678"
        // and a missing number as "+".
        view.showMsisdn("+" + number);
        view.setData(firstName, lastName, email);
    }

    @Override
    public void detach() {
        // With NONE in place, a service result that arrives later goes to a no-op view instead of
        // a released screen, and its callbacks are not replayed on the next attach.
        this.view = UserDataViewInterface.NONE;
    }

    @Override
    public void sendUserData() {
        // Calls made while a request is in flight do nothing, so repeated taps send at most one
        // request.
        if (currentState == NONE) {
            if (checkErrors()) {
                view.showProgress();
                currentState = USER_SET;
                Intent intent = new Intent(appContext, OnboardingUserDataService.class)
                        .putExtra("RESULT_RECEIVER", resultReceiver)
                            .setAction("SIGN_IN_USER_SET");
                // SEQ falls back to an empty string when it was never stored.
                String seq = PreferencesHelper.getPreferences(appContext).getString("SEQ", "");
                intent.putExtra("SEQ", seq);
                OnboardingUserDataService.ParamsUserData paramsUserData = new OnboardingUserDataService.ParamsUserData();
                paramsUserData.firstName = firstName;
                paramsUserData.lastName = lastName;
                paramsUserData.email = email;
                intent.putExtra("USER_PARAMS", paramsUserData);
                appContext.startService(intent);
            } else {
                view.errorBackground();
            }
        }
    }

    @Override
    public void setCurrentFirstName(String name) {
        this.firstName = name;
    }

    @Override
    public void setCurrentLastName(String name) {
        this.lastName = name;
    }

    @Override
    public void setCurrentEmail(String email) {
        this.email = email;
    }

    private boolean checkErrors() {
        // Every field is checked even after one fails, so all errors show at once. A null message
        // from getNameError means the name passed, and passing it on clears that field's error on
        // the view.
        boolean noError = true;
        String firstName = ButtonTextUtils.getNameError(appContext, this.firstName, true);
        view.firstNameError(firstName);
        if (firstName != null) {
            noError = false;
        }
        String lastName = ButtonTextUtils.getNameError(appContext, this.lastName, false);
        view.lastNameError(lastName);
        if (lastName != null) {
            noError = false;
        }
        if (ButtonTextUtils.isValidEmail(this.email)) {
            view.emailError(false);
        } else {
            view.emailError(true);
            noError = false;
        }

        return noError;
    }
}
