package com.ralnevan.sdk.alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.ralnevan.sdk.Constants;
import com.ralnevan.sdk.DeliveryChannel;
import com.ralnevan.sdk.Endpoint;
import com.ralnevan.sdk.SdkData;
import com.ralnevan.sdk.queue.RegistrationQueueManger;
import com.ralnevan.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the queued registration request named by the "REGISTRATION_TYPE" extra. A request that
 * fails stays at the head of the queue and is tried again by an alarm.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationService";
    static final String EXTRA_REGISTRATION_TYPE = "REGISTRATION_TYPE";
    static final long RETRY_DELAY_MS = 60 * 1000L;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient sClient = new OkHttpClient();

    public enum RegistrationType {
        /** Register the device with the push channel (GCM or ADM). */
        C2DM_REGISTRATION,
        /** Register the device's push id with the Ralnevan server for the first time. */
        RALNEVAN_REGISTRATION,
        /** Tell the Ralnevan server the device's push id changed. */
        RALNEVAN_UPDATE
    }

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        RegistrationType type;
        try {
            type = RegistrationType.valueOf(intent.getStringExtra(EXTRA_REGISTRATION_TYPE));
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.e(TAG, "Unknown registration type, request dropped", e);
            new RegistrationQueueManger(this).success();
            return;
        }

        switch (type) {
            case C2DM_REGISTRATION:
                // The push channel answers later with the id; this request is done once asked.
                DeliveryChannel.register(this);
                new RegistrationQueueManger(this).success();
                break;
            case RALNEVAN_REGISTRATION:
            case RALNEVAN_UPDATE:
                try {
                    registerWithServer(type);
                    new RegistrationQueueManger(this).success();
                } catch (IOException | JSONException e) {
                    Logger.e(TAG, "Registration with the server failed, retrying later", e);
                    scheduleRetry(intent);
                }
                break;
        }
    }

    /**
     * Sends the push id to the server: a new registration answers with the device's user id; an
     * update goes to that user. Without a user id yet, an update is sent as a registration.
     */
    private void registerWithServer(RegistrationType type) throws IOException, JSONException {
        Endpoint endpoint = Endpoint.getInstance(this);
        String userId = SdkData.getUserId(this);

        JSONObject body = new JSONObject();
        body.put("appKey", SdkData.getAppKey(this));
        body.put("registrationId", SdkData.getRegistrationId(this));
        body.put("channel", DeliveryChannel.getChannelType());
        body.put("sdkVersion", SdkData.getRegisteredSdkVer(this));

        Request.Builder request = new Request.Builder();
        if (type == RegistrationType.RALNEVAN_UPDATE && userId != null) {
            request.url(endpoint.getUpdateURL() + userId).put(RequestBody.create(JSON, body.toString()));
        } else {
            request.url(endpoint.getRegistrationURL()).post(RequestBody.create(JSON, body.toString()));
        }

        try (Response response = sClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Server answered " + response.code());
            }
            String answer = response.body() != null ? response.body().string() : "";
            if (!answer.isEmpty()) {
                String newUserId = new JSONObject(answer).optString("userId", null);
                if (newUserId != null) {
                    SdkData.setUserId(this, newUserId);
                }
            }
        }
        Logger.i(TAG, type.name() + " done");
        DeliveryChannel.broadcastFeedback(this, Constants.Feedback.SDK_REGISTERED, null, null);
    }

    private void scheduleRetry(Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent retry = PendingIntent.getService(this, 0,
                new Intent(intent).setClass(this, RegistrationIntentService.class), flags);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RETRY_DELAY_MS, retry);
    }
}
