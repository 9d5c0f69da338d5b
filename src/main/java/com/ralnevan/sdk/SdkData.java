package com.ralnevan.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persisted state: registration, keys, switches and endpoints, kept in its own
 * preferences file so it survives process restarts.
 */
public final class SdkData {

    private static final String PREFERENCES = "com.ralnevan.sdk.SdkData";

    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_REGISTERED_SDK_VER = "registeredSdkVer";
    private static final String KEY_NOTIFICATION_ENABLED = "notificationEnabled";
    private static final String KEY_DEFAULT_NOTIFICATION_ENABLED = "defaultNotificationEnabled";
    private static final String KEY_ENDPOINT_BASE_URL = "endpointBaseUrl";
    private static final String KEY_ENDPOINT_BASE_URL_2_PLUS = "endpointBaseUrl2Plus";

    /**
     * Base URLs of the 2+ API on each endpoint; the American ones are used until another endpoint
     * is chosen through {@link Endpoint}.
     */
    public static final class url {
        public static final String BASE_URL = "https://sdk.api.ralnevan.com";
        public static final String TWO_PLUS_BASE_URL = "https://sdk.api.ralnevan.com";
        public static final String EU_TWO_PLUS_BASE_URL = "https://euapi.ralnevan.com";
        public static final String QA_TWO_PLUS_BASE_URL = "http://qasdk.api.ralnevan.com";

        private url() {
        }
    }

    private SdkData() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    private static void setString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * The id the push channel gave this device, or null before the first registration.
     */
    public static String getRegistrationId(Context context) {
        return getString(context, KEY_REGISTRATION_ID, null);
    }

    public static void setRegistrationId(Context context, String registrationId) {
        setString(context, KEY_REGISTRATION_ID, registrationId);
    }

    /**
     * The id the Ralnevan server gave this device when it registered, or null before that.
     */
    public static String getUserId(Context context) {
        return getString(context, KEY_USER_ID, null);
    }

    public static void setUserId(Context context, String userId) {
        setString(context, KEY_USER_ID, userId);
    }

    public static String getAppKey(Context context) {
        return getString(context, KEY_APP_KEY, null);
    }

    public static void setAppKey(Context context, String appKey) {
        setString(context, KEY_APP_KEY, appKey);
    }

    /**
     * The GCM project number registrations are made for.
     */
    public static String getSenderId(Context context) {
        return getString(context, KEY_SENDER_ID, null);
    }

    public static void setSenderId(Context context, String senderId) {
        setString(context, KEY_SENDER_ID, senderId);
    }

    public static String getRegisteredSdkVer(Context context) {
        return getString(context, KEY_REGISTERED_SDK_VER, null);
    }

    public static void setRegisteredSdkVer(Context context, String sdkVersion) {
        setString(context, KEY_REGISTERED_SDK_VER, sdkVersion);
    }

    /**
     * Whether received messages are handled at all; on unless the stored switch says otherwise.
     */
    public static boolean isNotificationEnabled(Context context) {
        return preferences(context).getBoolean(KEY_NOTIFICATION_ENABLED, true);
    }

    /**
     * Whether the SDK shows its own notification for a received message; on unless the stored
     * switch says otherwise.
     */
    public static boolean isDefaultNotificationEnabled(Context context) {
        return preferences(context).getBoolean(KEY_DEFAULT_NOTIFICATION_ENABLED, true);
    }

    public static String getEndpointBaseUrl(Context context) {
        return getString(context, KEY_ENDPOINT_BASE_URL, url.BASE_URL);
    }

    public static void setEndpointBaseUrl(Context context, String baseUrl) {
        setString(context, KEY_ENDPOINT_BASE_URL, baseUrl);
    }

    public static String getEndpointBaseUrl2Plus(Context context) {
        return getString(context, KEY_ENDPOINT_BASE_URL_2_PLUS, url.TWO_PLUS_BASE_URL);
    }

    public static void setEndpointBaseUrl2Plus(Context context, String baseUrl2Plus) {
        setString(context, KEY_ENDPOINT_BASE_URL_2_PLUS, baseUrl2Plus);
    }
}
