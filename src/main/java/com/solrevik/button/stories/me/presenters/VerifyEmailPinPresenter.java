/*
 * Drives the e-mail verification PIN screen on top of the inherited PIN-entry presenter. readEmail
 * loads the main user's address from the database, verifyEmail asks NetworkService to send a PIN,
 * and checkPin submits the entered PIN to the same service. Every request carries the one
 * resultReceiver, whose callback updates the view and, when the PIN is accepted, stores the
 * verified address in preferences. currentState is 1 while a PIN check runs and goes back to 0 on
 * any result.
 */
package com.solrevik.button.stories.me.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.onboarding.presenters.emailpin.EmailPinPresenter;
import com.solrevik.button.utils.ExecutorUtils;

import rx.android.schedulers.AndroidSchedulers;

public class VerifyEmailPinPresenter extends EmailPinPresenter {

    @Override
    protected void attachExtraPresenters() {
    }

    @Override
    protected void detachExtraPresenters() {
    }

    @Override
    protected void doResendPin() {
        view.showProgress();
        // Reuses the static verifyEmail with this presenter's receiver, so the outcome of the
        // resend passes through the same result handling as a PIN check.
        verifyEmail(appContext, resultReceiver);
    }

    public VerifyEmailPinPresenter(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Results are posted on ExecutorUtils.UI_HANDLER, so view calls run on the UI thread. A code
     * not listed in the switch still hides progress and resets the state.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            view.hideProgress();
            // back to idle state
            currentState = 0;
            switch (resultCode) {
                case ResultReceiverErrorCodes.VERIFY_EMAIL_OK: // e-mail sent
                    view.setResendVisible(false, true);
                    view.pinEnabled(true);
                    enableButtonIfPinReady();
                    break;
                case ResultReceiverErrorCodes.VERIFY_EMAIL_ERROR: // connection error
                    view.setResendVisible(false, false);
                    view.connectionError();
                    view.pinEnabled(true);
                    enableButtonIfPinReady();
                    break;
                case ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_OK: // pin accepted
                    view.setResendVisible(false, false);
                    // Saves the address held in email, which readEmail fills, as the verified
                    // address.
                    PreferencesHelper.getPreferences(appContext).edit()
                            .putString("VERIFIED_EMAIL", email).apply();
                    view.checkPinDone();
                    break;
                case ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_WRONG: // wrong pin
                    // Wrong attempts accumulate. From the third one on, the resend option is shown
                    // again, for example when tries goes from 2 to 3.
                    ++tries;
                    view.pinEnabled(true);
                    view.pinError();
                    if (tries >= 3)
                        view.setResendVisible(true, false);
                    enableButtonIfPinReady();
                    break;
                case ResultReceiverErrorCodes.VERIFY_EMAIL_PIN_ERROR: // pin check error
                    view.connectionError();
                    view.pinEnabled(true);
                    enableButtonIfPinReady();
                    break;
            }
        }
    };

    @Override
    public void checkPin() {
        // Nothing happens while the PIN is incomplete. Otherwise Continue is disabled until the
        // service replies and the handler re-enables it.
        if (isPinReady()) {
            view.enableContinueButton(false);
            view.showProgress();
            // verifying state
            currentState = 1;
            // currentPin is copied into a new String for the extra. The service replies through
            // resultReceiver.
            final Intent intent = new Intent(appContext, NetworkService.class)
                    .setAction("VERIFY_EMAIL_PIN")
                    .putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("EXTRA_PIN", new String(currentPin));
            appContext.startService(intent);
        }
    }

    @Override
    protected void readEmail() {
        // The user is read on FAST_SCHEDULER and delivered on the main thread, because onNext
        // touches the view. A null user leaves email unchanged.
        UserItemRepositoryRx.getMainUserItem(appContext)
                .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>() {
                    @Override
                    public void onNext(UserItem userItem) {
                        if(userItem != null) {
                            email = userItem.getEmail();
                            view.setEmail(email);
                        }
                    }
                });
    }

    /**
     * Static, so it needs only a context and a receiver. The result goes to the receiver that is
     * passed in.
     */
    public static void verifyEmail(Context context, ResultReceiver resultReceiver) {
        final Intent intent = new Intent(context, NetworkService.class)
                .setAction("VERIFY_EMAIL")
                .putExtra("RESULT_RECEIVER", resultReceiver);
        context.startService(intent);
    }
}
