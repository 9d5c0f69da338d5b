package com.ralnevan.sdk.queue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralnevan.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Runs registration requests one at a time, in the order added, and keeps the ones not done yet
 * across restarts. The head of the queue is the request running; its service calls
 * {@link #success()} when it is done, which starts the next one.
 */
public class RegistrationQueueManger {

    private static final String TAG = "RegistrationQueue";
    private static final String PREFERENCES = "com.ralnevan.sdk.queue";
    private static final String KEY_REQUESTS = "requests";
    private static final String SERVICE = "service";
    private static final String DATA = "data";

    /**
     * Every instance works on the same stored queue.
     */
    private static final Object LOCK = new Object();

    private final Context mContext;

    public RegistrationQueueManger(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Queues a request for the service, whose intent gets the data as string extras. It starts
     * right away when nothing else is queued.
     */
    public void add(Service service, Map<String, String> data) {
        synchronized (LOCK) {
            JSONArray requests = load();
            try {
                JSONObject request = new JSONObject();
                request.put(SERVICE, service.getClass().getName());
                request.put(DATA, new JSONObject(data));
                requests.put(request);
            } catch (JSONException e) {
                Logger.e(TAG, "Failed to queue request", e);
                return;
            }
            save(requests);
            if (requests.length() == 1) {
                start(requests);
            }
        }
    }

    /**
     * The running request is done: it leaves the queue and the next one starts. Does nothing when
     * the queue is empty.
     */
    public void success() {
        synchronized (LOCK) {
            JSONArray requests = load();
            if (requests.length() == 0) {
                return;
            }
            JSONArray rest = new JSONArray();
            for (int i = 1; i < requests.length(); i++) {
                rest.put(requests.opt(i));
            }
            save(rest);
            if (rest.length() > 0) {
                start(rest);
            }
        }
    }

    private void start(JSONArray requests) {
        JSONObject head = requests.optJSONObject(0);
        Intent intent = new Intent();
        intent.setClassName(mContext, head.optString(SERVICE));
        JSONObject data = head.optJSONObject(DATA);
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, data.optString(key));
            }
        }
        mContext.startService(intent);
    }

    private JSONArray load() {
        String stored = preferences().getString(KEY_REQUESTS, null);
        if (stored != null) {
            try {
                return new JSONArray(stored);
            } catch (JSONException e) {
                Logger.e(TAG, "Dropping unreadable queue", e);
            }
        }
        return new JSONArray();
    }

    private void save(JSONArray requests) {
        preferences().edit().putString(KEY_REQUESTS, requests.toString()).commit();
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
