/*
 * Background service that fetches the Firebase instance token on the IntentService worker thread.
 * It stores the token in the app preferences under GCM and sets GCM_TOKEN_READY. Callers start it
 * through startRegistrationService. Once the token is stored and the main user item is ready, it
 * starts a device-info update through ServiceHelper. Failures clear SENT_TOKEN_TO_SERVER and still
 * broadcast REGISTRATION_COMPLETED locally, but the early returns for an empty token or an unready
 * user skip that broadcast.
 */
package com.solrevik.button.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

/**
 * In this service the registration token is obtained and stored
 */

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    public static void startRegistrationService(Context context) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.i("STARTED REGISTERING FOR GCM");
        SharedPreferences.Editor preferences = PreferencesHelper.getPreferences(this).edit();
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            // A null or empty token returns at once, writing no preferences and sending no
            // completion broadcast.
            if (TextUtils.isEmpty(token)) {
                Timber.tag(TAG).i("GCM Registration Token is empty");
                return;
            } else {
                Timber.tag(TAG).i("GCM Registration Token: %s", token);
            }
            // The token is saved before the user check, so it stays stored even when the
            // device-info update is skipped.
            preferences.putBoolean("GCM_TOKEN_READY", true).putString(
                    "GCM", token).apply();
            UserItem userItem = UserItemRepository.getMainUserItem(getApplicationContext());
            // state 2 means the main user is ready
            if (userItem == null || userItem.getState().intValue() != 2) {
                Timber.tag(TAG).i("Main user item is null or not ready");
                return;
            }
            ServiceHelper.newIntentStartUpdateDeviceInfo(getApplicationContext());
        } catch (Exception e) {
            Timber.e("Failed to complete token refresh");
            Timber.e(e);
            // Any exception from the token fetch, the repository lookup or starting the update
            // ends up here. It sets SENT_TOKEN_TO_SERVER to false, then still reaches the
            // broadcast below.
            preferences.putBoolean("SENT_TOKEN_TO_SERVER", false).apply();
        }
        // Notify UI that registration is complete
        Intent registrationComplete = new Intent("REGISTRATION_COMPLETED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
