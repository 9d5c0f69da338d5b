/*
 * Makes sure a main user exists on the server and locally by starting background services and
 * reacting to the result codes they send back through one shared ResultReceiver. attach stores the
 * application context and calls prepareMainUser at once. prepareMainUser reads flags and the
 * stored SEQ from preferences, then either creates the user, fetches its data, or sends the
 * just-registered call. Each service result clears currentState and may start the next service, so
 * a create can lead to a fetch and then a just-registered send before the view hears userPrepared.
 * getMainUser separately loads the main UserItem on an IO thread and caches it.
 */
package com.solrevik.button.stories.onboarding.presenters.getuser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.stories.onboarding.services.OnboardingService;
import com.solrevik.button.stories.onboarding.services.OnboardingUserDataService;
import com.solrevik.button.utils.ExecutorUtils;
import com.jaldatro.common.timber.Timber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetUserDataPresenter implements GetUserDataPresenterInterface {
    private static final int NONE = 0;
    private static final int PREPARE_USER = 1;

    /**
     * Last main user loaded by getMainUser; later calls hand it to the view at once, before any
     * fresh load.
     */
    private UserItem userItem;
    /**
     * Application context taken in attach; every preference read and service start uses it, so
     * nothing here works before attach.
     */
    private Context appContext;
    /**
     * Repository load in flight; getMainUser starts a new one only when this is null or already
     * unsubscribed.
     */
    private Subscription subscription;
    /**
     * NONE means idle. PREPARE_USER is set when prepareMainUser or a result starts a service, and
     * every result clears it, success or error.
     */
    private int currentState = NONE;

    /**
     * Replaced by the no-op NONE view on detach, so service results arriving afterwards reach no
     * screen; NONE answers false to shouldSendJustRegistered, which steers such late results away
     * from the just-registered call.
     */
    private GetUserDataViewInterface view = GetUserDataViewInterface.NONE;

    /**
     * The same instance goes into every Intent below, so all three service starts report here,
     * posted through ExecutorUtils.UI_HANDLER.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Timber.d("resultCode: %d", resultCode);
            // Cleared first so that a finished or failed step frees the guard in prepareMainUser;
            // branches that start another service set it back to PREPARE_USER.
            currentState = NONE;
            switch (resultCode) {
                case ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT:
                    OnboardingController.getInstance(appContext).setState(OnboardingController.ALL_DONE);
                    view.userPrepared();
                    break;

                case ResultReceiverErrorCodes.ONB_SDK_OK:
                    OnboardingController controller = OnboardingController.getInstance(appContext);
                    // migration: save the old e-mail on the main user and fetch its data
                    if (controller.getCurrentState() == OnboardingController.MIGRATION) {
                        controller.setState(OnboardingController.MIGRATION_GET_USER);
                        UserItem userItem = UserItemRepository.getMainUserItem(appContext);
                        if (userItem != null) {
                            final String email = PreferencesHelper.getPreferences(appContext).getString("SDK_EMAIL", null);
                            userItem.setEmail(email);
                            UserItemRepository.update(appContext, userItem);
                            currentState = PREPARE_USER;
                            getUserData(userItem.getSeq());
                            break;
                        }
                    }
                    // Reached outside migration, or when no main user is stored. currentState is
                    // NONE here, so prepareMainUser runs its full choice. In migration the state
                    // is already MIGRATION_GET_USER, so prepareMainUser no longer forces
                    // createUser.
                    prepareMainUser();
                    break;

                case ResultReceiverErrorCodes.USER_GET_FINISHED_CORRECT:
                    // SDK_IS_NEW picks the path: for example, isNew false sets onboarding to
                    // ALL_DONE, writes CONTACTS_DESCRIPTION false and reports userPrepared, while
                    // isNew true with a view that wants it starts the just-registered call.
                    boolean isNew = PreferencesHelper.getPreferences(appContext).getBoolean("SDK_IS_NEW", false);
                    Timber.d("isNew: %b", isNew);
                    if (isNew && view.shouldSendJustRegistered()) {
                        currentState = PREPARE_USER;
                        sendJustRegistered();
                    } else {
                        final SharedPreferences.Editor editor = PreferencesHelper.getPreferences(appContext).edit();
                        if (isNew) {
                            Timber.d("USER_CREATED");
                            editor.putBoolean("USER_CREATED", true);
                        } else {
                            OnboardingController.getInstance(appContext).setState(OnboardingController.ALL_DONE);
                            editor.putBoolean("CONTACTS_DESCRIPTION", false);
                        }
                        editor.apply();
                        view.userPrepared();
                    }
                    break;

                case ResultReceiverErrorCodes.ONB_SDK_ERROR:
                    view.showError(appContext.getString(R.string.server_error));
                    break;

                default:
                    // Any other code shows the ERROR text carried in the bundle when present, else
                    // the generic server_error string.
                    String errorMessage = resultData != null ? resultData.getString("ERROR", appContext.getString(R.string.server_error)) : appContext.getString(R.string.server_error);
                    view.showError(errorMessage);
                    break;
            }
        }
    };


    @Override
    public void attach(GetUserDataViewInterface view) {
        // The view must return a non-null context; because preparation starts right away,
        // attaching also starts services.
        appContext = view.getContext().getApplicationContext();
        this.view = view;
        prepareMainUser();
    }

    @Override
    public void detach() {
        // currentState and the cached item are kept, so a re-attach while a service runs only
        // shows progress until that result arrives at the new view.
        view = GetUserDataViewInterface.NONE;
    }

    @Override
    public void prepareMainUser() {
        // Guards against starting a second service while one is in flight; a repeated call only
        // shows progress again.
        if (currentState == NONE) {
            final boolean sendJustRegistered = view.shouldSendJustRegistered();
            // The flag marking this step done depends on the view: USER_READY when the
            // just-registered call is wanted, USER_CREATED otherwise; if it is already true
            // nothing runs and no progress is shown.
            final String pref = sendJustRegistered ? "USER_READY" : "USER_CREATED";
            final SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);
            Timber.d("prepareMainUser: %b, %s", sendJustRegistered, pref);
            if (preferences.getBoolean(pref, false)) {
                Timber.d("prepareMainUser: already done");
            } else {
                view.showProgress();
                currentState = PREPARE_USER;
                final String seq = PreferencesHelper.getPreferences(appContext).getString("SEQ", null);
                final boolean isMigration = OnboardingController.getInstance(appContext).getCurrentState() == OnboardingController.MIGRATION;
                Timber.d("prepareMainUser: %s", seq);
                // No stored SEQ, or migration, means the user is created first. For example, with
                // a SEQ stored, shouldSendJustRegistered true and USER_CREATED already true, the
                // fetch is skipped and only the just-registered call is sent.
                if (TextUtils.isEmpty(seq) || isMigration) {
                    createUser();
                } else {
                    if (sendJustRegistered && preferences.getBoolean("USER_CREATED", false)) {
                        sendJustRegistered();
                    } else {
                        getUserData(seq);
                    }
                }
            }
        } else {
            view.showProgress();
            Timber.d("prepareMainUser: in progress");
        }
    }

    @Override
    public void getMainUser() {
        // The cached item is delivered at once and a fresh load may still follow, so the view can
        // receive getUserItemDone twice.
        if (userItem != null) {
            view.getUserItemDone(userItem);
        }
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = UserItemRepositoryRx.getMainUserItem(appContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<UserItem>() {
                        @Override
                        public void onNext(UserItem userItem) {
                            GetUserDataPresenter.this.userItem = userItem;
                            view.getUserItemDone(userItem);
                        }
                    });

        }
    }

    /**
     * Asks OnboardingUserDataService for the data of seq; the outcome comes back to
     * resultReceiver.
     */
    private void getUserData(final String seq) {
        Timber.d("getUserData: %s", seq);
        Intent intent = new Intent(appContext, OnboardingUserDataService.class)
                .setAction("SIGN_IN_USER_GET")
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("SEQ", seq);
        appContext.startService(intent);
    }

    /**
     * Starts OnboardingService; its result code decides the next step in resultReceiver.
     */
    private void createUser() {
        Timber.d("createUser");
        Intent intent = new Intent(appContext, OnboardingService.class).setAction("ONB_SDK_ACTION").putExtra("RESULT_RECEIVER", resultReceiver);
        appContext.startService(intent);
    }

    private void sendJustRegistered() {
        // SEQ falls back to an empty string here and is sent with JUST_REGISTERED set under
        // SIGN_IN_USER_SET; the outcome again reaches resultReceiver.
        final String seq = PreferencesHelper.getPreferences(appContext).getString("SEQ", "");
        Timber.d("sendJustRegistered: %s", seq);
        Intent intent = new Intent(appContext, OnboardingUserDataService.class)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("JUST_REGISTERED", true)
                .putExtra("SEQ", seq)
                .setAction("SIGN_IN_USER_SET");
        appContext.startService(intent);
    }

}
