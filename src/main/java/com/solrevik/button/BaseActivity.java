/*
 * Base screen that connects each activity to the app-wide foreground tracking, the event bus and
 * the server connection. onStart registers with the bus and counts the activity in the
 * application's ActivityCounter. It then either shows the logout confirmation, when a logout is
 * pending, or asks for push-token registration and connects through ServiceHelper. onStop undoes
 * the registration and the count. Bus handlers reconnect after init or a restored network, send
 * the user's avatar once the websocket reports it is connected, and recheck foreground state after
 * onboarding updates.
 */
package com.solrevik.button;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.account.BEWrongLogin;
import com.solrevik.button.eventbus.common.BEInitComplete;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.eventbus.common.network.BEServerConnectStatus;
import com.solrevik.button.eventbus.onboarding.BEOnbUpdateScreen;
import com.solrevik.button.fcm.RegistrationIntentService;
import com.solrevik.button.location.LocationManager;
import com.solrevik.button.network.services.MediaSenderService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.authorization.ConfirmLogoutActivity;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.utils.PlayServicesUtils;
import com.solrevik.button.websocket.WebsocketManager;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class BaseActivity extends CommonActivity {

    protected ActivityMediator activityMediator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Above KITKAT_WATCH means API 21 and up. Window features must be requested before content
        // is set, so this comes before super.onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        activityMediator = new ActivityMediator(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.register(this);

        // getActivityCounter may return null, and then this activity is not counted, which keeps
        // onStart and onStop symmetric.
        ActivityCounter activityCounter = ((BaseApplication)getApplication()).getActivityCounter();
        if (activityCounter != null) {
            activityCounter.incActivities();
        }

        final SharedPreferences preferences = PreferencesHelper.getPreferences(getApplicationContext());
        if (preferences.getBoolean("PENDING_LOGOUT", false)) {
            // The cast selects the BEWrongLogin overload. That handler ignores its argument, so
            // null is fine, and a pending logout skips token registration and connecting.
            on((BEWrongLogin)null);
        } else {
            boolean gmcTokenReady = preferences.getBoolean("GCM_TOKEN_READY", false);
            // Registration starts only while no token is flagged ready and the Play Services check
            // passes.
            if (!gmcTokenReady && PlayServicesUtils.checkPlayServices(this)) {
                RegistrationIntentService.startRegistrationService(this);
            }
            connectIfNeeded();
        }
    }

    public void connectIfNeeded() {
        ServiceHelper serviceHelper = ((BaseApplication)getApplication()).getServiceHelper();
        if (serviceHelper != null) {
            serviceHelper.connectIfNeeded();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEInitComplete beInitComplete) {
        connectIfNeeded();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENetworkConnectionChanged beNetworkConnectionChanged) {
        Timber.i("Connection Changed Button %b", beNetworkConnectionChanged.isConnected());
        if (beNetworkConnectionChanged.isConnected()) {
            connectIfNeeded();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEWrongLogin beWrongLogin) {
        showConfirmLogout();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEOnbUpdateScreen beOnbUpdateScreen) {
        ActivityCounter activityCounter = ((BaseApplication)getApplication()).getActivityCounter();
        activityCounter.checkCurrentState();
    }

    protected void showConfirmLogout() {
        // CLEAR_TOP reuses an existing ConfirmLogoutActivity in the task, finishing the screens
        // above it instead of adding another copy.
        Intent intent = new Intent(this, ConfirmLogoutActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEServerConnectStatus connectStatus) {
        // The status is an int compared with the ordinal of CONNECTED, so this depends on the
        // declaration order of that enum.
        if (connectStatus.getConnectStatus() == WebsocketManager.WebSocketManagerState.CONNECTED.ordinal()) {
            // The body runs on the thread that subscribes, which here is the bus's ASYNC thread.
            // observeOn only moves the completion signal to the computation scheduler.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // check for avatar
                    final boolean alreadySentAvatar = PreferencesHelper.getPreferences(BaseActivity.this).getBoolean("SENT_AVATAR", false);
                    final UserItem mainUserItem = UserItemRepository.getMainUserItem(BaseActivity.this);
                    // The avatar is sent only when SENT_AVATAR is false, a main user exists with a
                    // non-empty external avatar ID, and a local media item with that ID is found.
                    // This block never sets the flag itself.
                    if (!alreadySentAvatar && mainUserItem != null && !TextUtils.isEmpty(mainUserItem.getExtAvatarId())) {
                        // if the user has an avatar and the app hasn't sent it to the server,
                        // send it to the server
                        final MediaContentItem mainUserAvatar = MediaContentItemRepository.getMediaContentItemWithExtId(BaseActivity.this.getApplicationContext(), mainUserItem.getExtAvatarId());
                        if (mainUserAvatar != null) {
                            MediaSenderService.startSendingMedia(getApplicationContext(), mainUserAvatar.getId(), true);
                        }
                    }

                    subscriber.onCompleted();
                }
            })
                    .observeOn(Schedulers.computation()).subscribe(EmptyObserver.INSTANCE);
        }
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop keeps bus events from reaching a stopping screen. The
        // decrement below may be delayed by ActivityCounter when this is the last started
        // activity.
        EventBus.unregister(this);

        super.onStop();

        ActivityCounter activityCounter = ((BaseApplication)getApplication()).getActivityCounter();
        if (activityCounter != null) {
            activityCounter.decActivities();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listening is switched on here and off in onPause, so it stays active only while a screen
        // is resumed.
        ConnectionState.listenNetworkChanges(true);

        // Each resumed screen clears the app's notifications and refreshes the location settings.
        NotificationManager.clearNotifications(getApplicationContext());

        LocationManager.getInstance(this).updateLocationSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionState.listenNetworkChanges(false);
    }

    public ActivityMediator getActivityMediator() {
        return activityMediator;
    }
}
