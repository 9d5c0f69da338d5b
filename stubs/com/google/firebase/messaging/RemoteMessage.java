/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging).
 * The registry serves firebase-messaging 26.0.1, but its service cannot even be created without
 * play-services-cloud-messaging, firebase-common and their dependencies; push is a service that is
 * not rebuilt here. Written from the project's callers.
 */
package com.google.firebase.messaging;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: sender, id, the data map and an optional notification. It is read from the
 * extras of the intent that delivers it (the FCM wire keys) or made with {@link Builder}.
 */
public final class RemoteMessage {
    static final String KEY_FROM = "from";
    static final String KEY_TO = "google.to";
    static final String KEY_MESSAGE_ID = "google.message_id";
    static final String KEY_NOTIFICATION_TITLE = "gcm.n.title";
    static final String KEY_NOTIFICATION_BODY = "gcm.n.body";

    private final String mFrom;
    private final String mTo;
    private final String mMessageId;
    private final Map<String, String> mData;
    private final Notification mNotification;

    /**
     * Reads a message from the extras of a delivering intent: the keys starting with "google.",
     * "gcm." and "from" are the message's own, every other string is data.
     */
    public RemoteMessage(@NonNull Bundle bundle) {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals(KEY_FROM) && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        mFrom = bundle.getString(KEY_FROM);
        mTo = bundle.getString(KEY_TO);
        mMessageId = bundle.getString(KEY_MESSAGE_ID);
        mData = Collections.unmodifiableMap(data);
        String title = bundle.getString(KEY_NOTIFICATION_TITLE);
        String body = bundle.getString(KEY_NOTIFICATION_BODY);
        mNotification = title != null || body != null ? new Notification(title, body) : null;
    }

    @Nullable
    public String getFrom() {
        return mFrom;
    }

    @Nullable
    public String getTo() {
        return mTo;
    }

    @Nullable
    public String getMessageId() {
        return mMessageId;
    }

    @NonNull
    public Map<String, String> getData() {
        return mData;
    }

    /**
     * The notification part, or null for a data-only message.
     */
    @Nullable
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        @Nullable
        public String getTitle() {
            return mTitle;
        }

        @Nullable
        public String getBody() {
            return mBody;
        }
    }

    /**
     * Makes a data message to the given address.
     */
    public static class Builder {
        private final Bundle mBundle = new Bundle();
        private final Map<String, String> mData = new HashMap<>();

        public Builder(@NonNull String to) {
            mBundle.putString(KEY_TO, to);
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            mData.clear();
            mData.putAll(data);
            return this;
        }

        public Builder setMessageId(String messageId) {
            mBundle.putString(KEY_MESSAGE_ID, messageId);
            return this;
        }

        public RemoteMessage build() {
            Bundle bundle = new Bundle(mBundle);
            for (Map.Entry<String, String> entry : mData.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return new RemoteMessage(bundle);
        }
    }
}
