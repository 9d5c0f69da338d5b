/*
 * Static entry points that pass app events to the analytics singleton, wrapping raw strings into
 * the matching event objects. It holds no state. Each call fetches Analytics.getInstance() and
 * hands over one event or property. The private constructor stops instances from being made.
 */
package com.solrevik.button.stories.common;

import android.support.annotation.NonNull;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.android.analytics.core.events.SignUpEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallFeedbackEvent;

public final class AnalyticsHolder {

    public static final String VALUE = "value";

    private AnalyticsHolder() {}

    public static void login() {
        Analytics.getInstance().logLoginEvent();
    }

    public static void signUp(String identityStatus) {
        Analytics.getInstance().logSignUpEvent(new SignUpEvent(identityStatus));
    }

    /**
     * Recorded as the user property under the key USER_TYPE, not logged as an event.
     */
    public static void setOpcoUserType(String userType) {
        Analytics.getInstance().setUserProperty("USER_TYPE", userType);
    }

    /**
     * ScreenEvent takes its arguments in the order class, name, id, which is the reverse of this
     * method's parameters; keep that mapping when editing either side.
     */
    public static void showScreen(String screenId, String screenName, String screenClass) {
        Analytics.getInstance().logScreenEvent(new ScreenEvent(screenClass, screenName, screenId));
    }

    /**
     * Generic events are sent as select-content events, with eventGroup and eventType in that
     * order.
     */
    public static void logEvent(String eventGroup, String eventType) {
        Analytics.getInstance().logSelectContentEvent(new SelectContentEvent(eventGroup, eventType));
    }

    public static void logClickEvent(String itemId, String itemName) {
        Analytics.getInstance().logClickEvent(new ClickEvent(itemId, itemName));
    }

    /**
     * Voice call events arrive already built and are passed through unchanged; callers must not
     * pass null.
     */
    public static void logVoiceCall(@NonNull VoiceCallEvent voiceCallEvent) {
        Analytics.getInstance().logVoiceCallEvent(voiceCallEvent);
    }

    public static void logVoiceCallFeedbackEvent(@NonNull VoiceCallFeedbackEvent voiceCallFeedbackEvent) {
        Analytics.getInstance().logVoiceCallFeedbackEvent(voiceCallFeedbackEvent);
    }

    /**
     * Arguments reach CmsEvent in the same order they are declared here.
     */
    public static void logCmsEvent(String showId, String showTitle, String clipId, CmsEvent.EventType eventType,
                                   String eventSubtype, String section, CmsEvent.EventContentType eventContentType,
                                   String socialId) {

        Analytics.getInstance().logCmsEvent(
                new CmsEvent(
                        showId, showTitle, clipId,
                        eventType, eventSubtype, section, eventContentType,
                        socialId));
    }
}
