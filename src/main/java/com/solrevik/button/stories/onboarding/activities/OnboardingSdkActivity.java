/*
 * Hosts the onboarding flow in a single container layout, starting with the avatar fragment, and
 * keeps an OnboardingService connection for as long as the activity is started. onStart registers
 * on the event bus, may start push-token registration and sends a CONNECT_ACTION request; onStop
 * unregisters and sends DISCONNECT_ACTION. Network-change listening is switched on in onResume and
 * off in onPause, and a reported reconnect sends another connect request. A back press clears the
 * avatar flag on the shared controller before default back handling runs.
 */
package com.solrevik.button.stories.onboarding.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solrevik.button.CommonActivity;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.fcm.RegistrationIntentService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.onboarding.OnboardingSdkController;
import com.solrevik.button.stories.onboarding.fragments.OnboardingAvatarFragment;
import com.solrevik.button.stories.onboarding.services.OnboardingService;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.PlayServicesUtils;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VeonViewItemEvent(category = "profile", id = "screen87", name = "landing-page")
public class OnboardingSdkActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it here would throw away that fragment's restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new OnboardingAvatarFragment(), null)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionState.listenNetworkChanges(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionState.listenNetworkChanges(false);
    }

    @Override
    public void onBackPressed() {
        // The avatar flag is cleared before super.onBackPressed, which may finish the activity.
        OnboardingSdkController.getInstance(this).avatarSet(false);
        super.onBackPressed();
    }

    private void connectIfNeed() {
        Intent intent = new Intent(this, OnboardingService.class)
                .setAction("CONNECT_ACTION");
        startService(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventBus.register(this);

        // Registration starts only when no token has been recorded as ready and the Play Services
        // check passes; otherwise this step is skipped and only the connect request is sent.
        if (!PreferencesHelper.getPreferences(getApplicationContext()).getBoolean("GCM_TOKEN_READY", false) && PlayServicesUtils.checkPlayServices(this)) {
            RegistrationIntentService.startRegistrationService(this);
        }
        connectIfNeed();
    }

    @Override
    protected void onStop() {

        // Unregistering first means a late network event can no longer trigger a new connect
        // request around the disconnect below.
        EventBus.unregister(this);

        super.onStop();
        disconnect();
    }

    private void disconnect() {
        Intent intent = new Intent(this, OnboardingService.class)
                .setAction("DISCONNECT_ACTION");
        startService(intent);
    }

    /**
     * ASYNC runs this handler on a background thread, not the main thread; only a connected event
     * starts a connect, and a disconnect is just logged.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENetworkConnectionChanged event) {
        Timber.d("Onboarding connection changed: %b", event.isConnected());
        if (event.isConnected()) {
            connectIfNeed();
        }
    }
}
