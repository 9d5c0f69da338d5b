/*
 * Forwards analytics events to the AppsFlyer tracking library, which is started in the constructor
 * with the given key. Each log method turns one event type into an event name plus an optional
 * attribute map. It passes both, with the stored application context, to the library singleton.
 * Simple events take their name from the first non-empty event field and fall back to a constant
 * from Constants.Event. Voice-call events build their attribute map through the put helpers, which
 * leave out null values.
 */
package com.jaldatro.android.analytics.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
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

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppsFlyer implements Kit {
    /**
     * Holds the application context rather than the caller's context, and every trackEvent call
     * passes it.
     */
    @NotNull
    private final Context mAppContext;

    public AppsFlyer(@NotNull final Context context, @NotNull final String key) {
        // getApplicationContext is taken before the cast below, so a shorter-lived context passed
        // in, such as an Activity, is never stored or cast directly.
        mAppContext = Preconditions.checkNotNull(context, "context").getApplicationContext();

        Preconditions.checkNotNull(key, "key");

        // The cast requires the application context to be the Application object, which
        // startTracking takes as its first argument.
        final Application application = (Application) mAppContext;

        // Starts tracking on the library singleton; because this runs on every constructor call,
        // each new instance starts it again with its own key.
        AppsFlyerLib.getInstance().startTracking(application, key);
    }

    /**
     * Adds the value under the key only when it is non-null, so absent metrics are left out of the
     * map rather than sent as null; the map and key are checked first. putString and putDouble
     * below follow the same rule for their own types.
     */
    private static void putLong(@NotNull final Map<String, Object> map,
                                @NotNull final String key,
                                @Nullable final Long longValue) {
        Preconditions.checkNotNull(map, "map");
        Preconditions.nonBlank(key, "key");

        if (longValue != null) {
            map.put(key, longValue);
        }
    }

    private static void putString(@NotNull final Map<String, Object> map,
                                  @NotNull final String key,
                                  @Nullable final String stringValue) {
        Preconditions.checkNotNull(map, "map");
        Preconditions.nonBlank(key, "key");

        if (stringValue != null) {
            map.put(key, stringValue);
        }
    }

    private static void putDouble(@NotNull final Map<String, Object> map,
                                  @NotNull final String key,
                                  @Nullable final Double doubleValue) {
        Preconditions.checkNotNull(map, "map");
        Preconditions.nonBlank(key, "key");

        if (doubleValue != null) {
            map.put(key, doubleValue);
        }
    }

    @Override
    public void setUserId(final String userId) {
    }

    @Override
    public void setUserProperty(@NotNull final String name,
                                final String value) {
    }

    @Override
    public void setUserAge(final int age) {
    }

    @Override
    public void setUserGender(@NotNull final Gender gender) {
    }

    @Override
    public void setAppVersion(@NotNull final String version) {
    }

    @Override
    public void setDeviceModel(final String model) {
    }

    @Override
    public void setOSVersion(@NotNull final String version) {
    }

    @Override
    public void setUserLanguage(@NotNull final String language) {
    }

    @Override
    public void setMinimumSessionDuration(final long milliseconds) {
    }

    @Override
    public void setSessionTimeoutDuration(final long milliseconds) {
    }

    @Override
    public void logClickEvent(@NotNull final ClickEvent event) {
        final String eventName;

        // The name is chosen in order: event name, then id, then the constant. For example, name
        // "" with id "btn_ok" gives "btn_ok", and both empty gives "select_content".
        if (!event.getName().isEmpty()) {
            eventName = event.getName();
        } else if (!event.getId().isEmpty()) {
            eventName = event.getId();
        } else {
            eventName = Constants.Event.SELECT_CONTENT;
        }

        // Click events carry no attributes, so the map argument is null.
        AppsFlyerLib.getInstance().trackEvent(mAppContext, eventName, null);
    }

    @Override
    public void logScreenEvent(@NotNull final ScreenEvent event) {
        final String eventName;

        // Uses the same fallback order as clicks, but with the screen name first and "view_item"
        // as the last resort.
        if (!event.getScreenName().isEmpty()) {
            eventName = event.getScreenName();
        } else if (!event.getId().isEmpty()) {
            eventName = event.getId();
        } else {
            eventName = Constants.Event.VIEW_ITEM;
        }

        AppsFlyerLib.getInstance().trackEvent(mAppContext, eventName, null);
    }

    @Override
    public void logLoginEvent() {
        // Login has no payload, so the fixed name "af_login" is sent each time.
        AppsFlyerLib.getInstance().trackEvent(mAppContext, "af_login", null);
    }

    @Override
    public void logPurchaseEvent(@NotNull final PurchaseEvent event) {
        final Map<String, Object> map = new HashMap<>();

        // Currency and revenue are put directly, without the null filter, so both keys are present
        // even when a getter returns null.
        map.put("af_purchase_currency", event.getCurrency());
        map.put("af_revenue", event.getValue());

        AppsFlyerLib.getInstance().trackEvent(mAppContext, "af_purchase", map);
    }

    @Override
    public void logSignUpEvent(@NotNull final SignUpEvent event) {
        final String eventName;

        // A non-empty sign-up method is sent as the event name itself; otherwise the name is
        // "sign_up".
        if (!event.getSignUpMethod().isEmpty()) {
            eventName = event.getSignUpMethod();
        } else {
            eventName = Constants.Event.SIGN_UP;
        }

        AppsFlyerLib.getInstance().trackEvent(mAppContext, eventName, null);
    }

    @Override
    public void logVoiceCallEvent(@NotNull final VoiceCallEvent event) {
        final Map<String, Object> map = new HashMap<>();

        // Each metric goes through the helpers, so an event that reports only some values produces
        // a map with just those keys. For example, with only value and reconnects set, the map
        // holds two entries.
        putLong(map, Constants.Param.VALUE, event.getValue());
        putLong(map, Constants.Param.CALL_SETUP_SEC, event.getSetupSec());
        putLong(map, Constants.Param.CALL_WAITING_ANSWER_SEC, event.getWaitingAnswerSec());
        putLong(map, Constants.Param.CALL_P2P_PUNCHING_SEC,  event.getP2PPunchingSec());
        putLong(map, Constants.Param.CALL_LOST_MEDIA_SEC, event.getLostMediaSec());
        putLong(map, Constants.Param.CALL_END_OF_CALL, event.getEndOfCall());
        putLong(map, Constants.Param.CALL_RECONNECTS, event.getReconnects());
        putLong(map, Constants.Param.CALL_OUT_BIT_RATE, event.getOutBitRate());
        putLong(map, Constants.Param.CALL_IN_BIT_RATE, event.getInBitRate());
        putLong(map, Constants.Param.CALL_IN_JITTER_MS, event.getInJitterMs());
        putLong(map, Constants.Param.CALL_OUT_RTT_MS, event.getOutRttMs());
        putLong(map, Constants.Param.CALL_P2P, event.getP2P());
        putLong(map, Constants.Param.CALL_NETWORK, event.getNetwork());

        // The packet-loss figures are Doubles and go through putDouble, and the app version is the
        // only string attribute.
        putDouble(map, Constants.Param.CALL_IN_PACKET_LOSS, event.getInPacketLoss());
        putDouble(map, Constants.Param.CALL_OUT_PACKET_LOSS, event.getOutPacketLoss());

        putString(map, Constants.Param.CALL_APP_VERSION, event.getAppVersion());

        AppsFlyerLib.getInstance().trackEvent(mAppContext, Constants.Event.VOICE_CALL, map);
    }

    @Override
    public void logVoiceCallFeedbackEvent(@NotNull final VoiceCallFeedbackEvent event) {
        final Map<String, Object> map = new HashMap<>();

        // Feedback reuses a subset of the voice-call keys, so both events share attribute names
        // for the same metrics.
        putLong(map, Constants.Param.VALUE, event.getValue());
        putLong(map, Constants.Param.CALL_END_OF_CALL, event.getCallEndOfCall());
        putLong(map, Constants.Param.CALL_RECONNECTS, event.getReconnects());
        putLong(map, Constants.Param.CALL_OUT_BIT_RATE, event.getOutBitRate());
        putLong(map, Constants.Param.CALL_IN_BIT_RATE, event.getInBitRate());
        putLong(map, Constants.Param.CALL_OUT_RTT_MS, event.getOutRttMs());
        putLong(map, Constants.Param.CALL_P2P, event.getP2P());

        putString(map, Constants.Param.CALL_APP_VERSION, event.getAppVersion());

        putDouble(map, Constants.Param.CALL_IN_PACKET_LOSS, event.getInPacketLoss());
        putDouble(map, Constants.Param.CALL_OUT_PACKET_LOSS, event.getOutPacketLoss());

        // The rating bypasses the helpers, so its key is always present in the feedback map.
        map.put(Constants.Param.CALL_RATING, event.getCallRating());

        AppsFlyerLib.getInstance().trackEvent(mAppContext, Constants.Event.VOICE_CALL_FEEDBACK, map);
    }

    @Override
    public void logSelectContentEvent(@NotNull final SelectContentEvent event) {
        final String eventName;

        // Content type comes first, then id, then "select_content", in the same order as the click
        // fallback.
        if (!event.getContentType().isEmpty()) {
            eventName = event.getContentType();
        } else if (!event.getId().isEmpty()) {
            eventName = event.getId();
        } else {
            eventName = Constants.Event.SELECT_CONTENT;
        }

        AppsFlyerLib.getInstance().trackEvent(mAppContext, eventName, null);
    }

    @Override
    public void logCmsEvent(@NotNull final CmsEvent event) {
        final String eventName;

        // The event name is sent when present; otherwise CMS_EVENT is used.
        if (!event.getName().isEmpty()) {
            eventName = event.getName();
        } else {
            eventName = Constants.Param.CMS_EVENT;
        }

        // CMS_EVENT comes from Param but is used here as the fallback event name.
        AppsFlyerLib.getInstance().trackEvent(mAppContext, eventName, null);
    }
}
