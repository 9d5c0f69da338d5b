/*
 * Keeps metrics as a JSON array in its own preferences file and posts the whole array to the
 * metrics URL of the registered user. addMetric appends under LOCK on the caller's thread, then
 * queues send on a single background thread, so sends never overlap. send posts a snapshot and,
 * only on a successful answer, drops that many entries from the front. A failed or skipped send
 * leaves the array as it is for the next addMetric.
 */
package com.ralnevan.sdk.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.sdk.Endpoint;
import com.ralnevan.sdk.SdkData;
import com.ralnevan.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports metrics to the Ralnevan server for this device's user. Metrics are kept until the server
 * took them, so ones that could not be sent (no network, device not registered yet) go with the
 * next one added.
 */
public final class RalnevanMetricsManager {

    private static final String TAG = "RalnevanMetrics";
    private static final String PREFERENCES = "com.ralnevan.sdk.metrics";
    private static final String KEY_PENDING = "pending";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Guards each load-change-save of the stored array between callers and the sender thread; the
     * network call stays outside it.
     */
    private static final Object LOCK = new Object();
    /**
     * One thread runs sends in order, so a later send loads the array only after the earlier one
     * has trimmed it.
     */
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor();
    private static final OkHttpClient sClient = new OkHttpClient();

    private RalnevanMetricsManager() {
    }

    /**
     * Keeps the metric and sends the ones kept, off the calling thread.
     */
    public static void addMetric(Context context, MetricAction action, String value) {
        // The background task holds this context, so the application context is preferred over the
        // caller's. The caller's context is used when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (LOCK) {
            JSONArray pending = load(appContext);
            try {
                JSONObject metric = new JSONObject();
                metric.put("action", action.getCode());
                metric.put("value", value);
                metric.put("timestamp", System.currentTimeMillis());
                pending.put(metric);
            } catch (JSONException e) {
                Logger.e(TAG, "Failed to keep metric", e);
                // If building the entry fails, nothing is saved and no send is queued.
                return;
            }
            save(appContext, pending);
        }
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                send(appContext);
            }
        });
    }

    private static void send(Context context) {
        String userId = SdkData.getUserId(context);
        // There is no user id until registration stores one. Until then metrics stay stored and
        // the next addMetric tries again.
        if (userId == null) {
            Logger.i(TAG, "Device not registered yet, metrics kept");
            return;
        }
        JSONArray pending;
        synchronized (LOCK) {
            pending = load(context);
        }
        // An empty array means there is nothing to post.
        if (pending.length() == 0) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("appKey", SdkData.getAppKey(context));
            body.put("metrics", pending);
            Request request = new Request.Builder()
                    .url(Endpoint.getInstance(context).getMetricsURL() + userId)
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            try (Response response = sClient.newCall(request).execute()) {
                // A non-2xx answer keeps the snapshot, so the same metrics are posted again next
                // time.
                if (!response.isSuccessful()) {
                    Logger.w(TAG, "Server answered " + response.code() + ", metrics kept");
                    return;
                }
            }
        } catch (IOException | JSONException e) {
            Logger.e(TAG, "Sending metrics failed, metrics kept", e);
            return;
        }
        synchronized (LOCK) {
            // Metrics added while sending stay for the next time.
            JSONArray now = load(context);
            JSONArray rest = new JSONArray();
            // Only the entries past the snapshot are kept. For example, the snapshot held 3 and 2
            // were added during the post, so the array now holds 5 and indices 3 and 4 stay. This
            // relies on nothing but this method removing entries.
            for (int i = pending.length(); i < now.length(); i++) {
                rest.put(now.opt(i));
            }
            save(context, rest);
        }
    }

    private static JSONArray load(Context context) {
        String stored = preferences(context).getString(KEY_PENDING, null);
        if (stored != null) {
            try {
                return new JSONArray(stored);
            } catch (JSONException e) {
                // An unreadable stored value is dropped and an empty array returned, and the next
                // save overwrites it.
                Logger.e(TAG, "Dropping unreadable metrics", e);
            }
        }
        return new JSONArray();
    }

    private static void save(Context context, JSONArray pending) {
        // commit writes synchronously, so the stored array is current before LOCK is released.
        preferences(context).edit().putString(KEY_PENDING, pending.toString()).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
