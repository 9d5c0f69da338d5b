/*
 * Adapts the kit interface to Firebase Analytics: each log method copies the fields of one event
 * type into a Bundle under fixed keys and logs it under either a Firebase standard event or a
 * custom name from Constants. Voice-call events go through null-skipping helpers, so absent
 * measurements are left out, while the other events write their values directly. User attributes
 * become Firebase user properties, and non-string values are converted to text first. All calls
 * share the one FirebaseAnalytics instance obtained in the constructor.
 */
package com.jaldatro.android.analytics.firebase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatro.android.analytics.core.Gender;
import com.jaldatro.android.analytics.core.Kit;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.android.analytics.core.events.PurchaseEvent;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.android.analytics.core.events.SignUpEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallFeedbackEvent;
import com.jaldatro.common.base.Preconditions;

import java.util.Locale;

public final class Firebase implements Kit {

    /**
     * Keys for the user properties set further down; they are private because only this kit writes
     * them.
     */
    private static final String KEY_USER_AGE = "user_age";
    private static final String KEY_USER_GENDER = "user_gender";
    private static final String KEY_USER_APP_VERSION = "user_app_version";
    private static final String KEY_USER_DEVICE_MODEL = "user_device_model";
    private static final String KEY_USER_OS_VERSION = "user_os_version";
    private static final String KEY_USER_LANGUAGE = "user_language";

    @NonNull
    private final FirebaseAnalytics mFirebaseAnalytics;

    public Firebase(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        // The application context is passed, so the kit does not depend on the lifetime of the
        // context the caller gave. Collection is switched on explicitly before any event is
        // logged.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Writes the value only when it is present. A null Long leaves the key out of the bundle
     * instead of failing when it is unboxed, e.g. a call with no reconnect count simply lacks
     * call_reconnects.
     */
    private static void putLong(@NonNull Bundle bundle, @NonNull String key, @Nullable Long value) {
        Preconditions.checkNotNull(bundle, "bundle");
        Preconditions.nonBlank(key, "key");

        if (value != null) {
            bundle.putLong(key, value);
        }
    }

    /**
     * Follows the same null-skipping rule as putLong. Bundle would accept a null String, but this
     * keeps absent text out of the bundle instead of storing null.
     */
    private static void putString(@NonNull Bundle bundle, @NonNull String key,
                                  @Nullable String value) {
        Preconditions.checkNotNull(bundle, "bundle");
        Preconditions.nonBlank(key, "key");

        if (value != null) {
            bundle.putString(key, value);
        }
    }

    /**
     * Follows the same rule for Double measurements such as packet loss.
     */
    private static void putDouble(@NonNull Bundle bundle, @NonNull String key,
                                  @Nullable Double value) {
        Preconditions.checkNotNull(bundle, "bundle");
        Preconditions.nonBlank(key, "key");

        if (value != null) {
            bundle.putDouble(key, value);
        }
    }

    @Override
    public void logClickEvent(@NonNull ClickEvent event) {
        Bundle bundle = new Bundle();
        // The event name is sent as the content type and its ID as the item. This is the same
        // standard SELECT_CONTENT event that logSelectContentEvent uses, so only the parameter
        // values tell the two apart in Firebase.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event.getName());
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event.getId());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void logScreenEvent(@NonNull ScreenEvent event) {
        Bundle bundle = new Bundle();
        // The screen ID, component and screen name map onto Firebase's standard item parameters of
        // a VIEW_ITEM event.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event.getId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, event.getComponent());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event.getScreenName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public void logLoginEvent() {
        // No parameters are attached, so a null bundle is passed.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
    }

    /**
     * The suppression covers the deprecated ECOMMERCE_PURCHASE constant used below.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void logPurchaseEvent(@NonNull PurchaseEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, event.getCurrency());
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, event.getValue());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
    }

    @Override
    public void logSignUpEvent(@NonNull SignUpEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event.getSignUpMethod());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    @Override
    public void logVoiceCallEvent(@NonNull VoiceCallEvent event) {
        Bundle bundle = new Bundle();
        // Every measurement goes through the helpers, so the logged bundle holds only the fields
        // this event actually has.
        putLong(bundle, Constants.VALUE, event.getValue());
        putLong(bundle, Constants.CALL_SETUP_SEC, event.getSetupSec());
        putLong(bundle, Constants.CALL_WAITING_ANSWER_SEC, event.getWaitingAnswerSec());
        putLong(bundle, Constants.CALL_P2P_PUNCHING_SEC, event.getP2PPunchingSec());
        putLong(bundle, Constants.CALL_LOST_MEDIA_SEC, event.getLostMediaSec());
        putLong(bundle, Constants.CALL_END_OF_CALL, event.getEndOfCall());
        putLong(bundle, Constants.CALL_RECONNECTS, event.getReconnects());
        putLong(bundle, Constants.CALL_OUT_BIT_RATE, event.getOutBitRate());
        putLong(bundle, Constants.CALL_IN_BIT_RATE, event.getInBitRate());
        putLong(bundle, Constants.CALL_IN_JITTER_MS, event.getInJitterMs());
        putLong(bundle, Constants.CALL_OUT_RTT_MS, event.getOutRttMs());
        putLong(bundle, Constants.CALL_P2P, event.getP2P());
        putLong(bundle, Constants.CALL_NETWORK, event.getNetwork());
        putDouble(bundle, Constants.CALL_IN_PACKET_LOSS, event.getInPacketLoss());
        putDouble(bundle, Constants.CALL_OUT_PACKET_LOSS, event.getOutPacketLoss());
        putString(bundle, Constants.CALL_APP_VERSION, event.getAppVersion());
        mFirebaseAnalytics.logEvent(Constants.VOICE_CALL, bundle);
    }

    @Override
    public void logVoiceCallFeedbackEvent(@NonNull VoiceCallFeedbackEvent event) {
        Bundle bundle = new Bundle();
        putLong(bundle, Constants.VALUE, event.getValue());
        // Uses the same keys as logVoiceCallEvent for the fields that both events carry.
        putLong(bundle, Constants.CALL_END_OF_CALL, event.getCallEndOfCall());
        putLong(bundle, Constants.CALL_RECONNECTS, event.getReconnects());
        putLong(bundle, Constants.CALL_OUT_BIT_RATE, event.getOutBitRate());
        putLong(bundle, Constants.CALL_IN_BIT_RATE, event.getInBitRate());
        putLong(bundle, Constants.CALL_OUT_RTT_MS, event.getOutRttMs());
        putLong(bundle, Constants.CALL_P2P, event.getP2P());
        putString(bundle, Constants.CALL_APP_VERSION, event.getAppVersion());
        putDouble(bundle, Constants.CALL_IN_PACKET_LOSS, event.getInPacketLoss());
        putDouble(bundle, Constants.CALL_OUT_PACKET_LOSS, event.getOutPacketLoss());
        // The rating is written directly with putInt, so unlike the helper-written fields it is
        // present in every feedback bundle.
        bundle.putInt(Constants.CALL_RATING, event.getCallRating());
        mFirebaseAnalytics.logEvent(Constants.VOICE_CALL_FEEDBACK, bundle);
    }

    @Override
    public void logSelectContentEvent(@NonNull SelectContentEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event.getId());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event.getContentType());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void logCmsEvent(@NonNull CmsEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.CMS_EVENT_NAME, event.getName());
        bundle.putString(Constants.CMS_EVENT_CHANNEL_ID, event.getChannelId());
        bundle.putString(Constants.CMS_EVENT_ID, event.getId());
        // Enum-like values are lower-cased with Locale.ROOT, so the result does not depend on the
        // device language (for example, Turkish casing rules for the letter I). A toString of
        // ARTICLE, say, is sent as article.
        bundle.putString(Constants.CMS_EVENT_TYPE, event.getType().toString().toLowerCase(Locale.ROOT));
        bundle.putString(Constants.CMS_EVENT_SUBTYPE, event.getSubType());
        bundle.putString(Constants.CMS_EVENT_SOURCE, event.getSource());
        bundle.putString(Constants.CMS_EVENT_CONTENT_TYPE, event.getContentType().toString().toLowerCase(Locale.ROOT));
        bundle.putString(Constants.CMS_EVENT_SHARE_METHOD, event.getShareMethod());
        mFirebaseAnalytics.logEvent(Constants.CMS_EVENT, bundle);
    }

    @Override
    public void setUserId(@Nullable String userId) {
        mFirebaseAnalytics.setUserId(userId);
    }

    @Override
    public void setUserProperty(@NonNull String key, @Nullable String value) {
        mFirebaseAnalytics.setUserProperty(key, value);
    }

    @Override
    public void setUserAge(int age) {
        // Firebase user properties are strings, so the age is sent as its decimal text, e.g. 30
        // becomes "30".
        mFirebaseAnalytics.setUserProperty(KEY_USER_AGE, String.valueOf(age));
    }

    @Override
    public void setUserGender(@NonNull Gender gender) {
        // Gender is stored as its enum constant name, and it goes through setUserProperty like the
        // profile fields below.
        setUserProperty(KEY_USER_GENDER, gender.name());
    }

    @Override
    public void setAppVersion(@NonNull String appVersion) {
        setUserProperty(KEY_USER_APP_VERSION, appVersion);
    }

    @Override
    public void setDeviceModel(@Nullable String deviceModel) {
        setUserProperty(KEY_USER_DEVICE_MODEL, deviceModel);
    }

    @Override
    public void setOSVersion(@NonNull String osVersion) {
        setUserProperty(KEY_USER_OS_VERSION, osVersion);
    }

    @Override
    public void setUserLanguage(@NonNull String language) {
        mFirebaseAnalytics.setUserProperty(KEY_USER_LANGUAGE, language);
    }

    @Override
    public void setMinimumSessionDuration(long milliseconds) {
        // Both session settings are passed straight to Firebase in milliseconds, with no range
        // check here.
        mFirebaseAnalytics.setMinimumSessionDuration(milliseconds);
    }

    @Override
    public void setSessionTimeoutDuration(long milliseconds) {
        mFirebaseAnalytics.setSessionTimeoutDuration(milliseconds);
    }
}
