/*
 * Robolectric tests of the Analytics facade, which passes each logged event to every configured
 * Kit unless a UniqKitEventFilter sends a given event to one kit only. Before each test the static
 * singleton is cleared by reflection, so Analytics.with and getInstance start fresh every time.
 * The first test drives the real Firebase and AppsFlyer adapters and compares the names those
 * libraries record. The other two tests use RecordingKit and its subclass, which append one short
 * string per call, so the order in which events arrive can be compared as a plain list.
 */
package com.jaldatro.android.analytics.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatro.android.analytics.appsflyer.AppsFlyer;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.android.analytics.core.events.PurchaseEvent;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.android.analytics.core.events.SignUpEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallFeedbackEvent;
import com.jaldatro.android.analytics.core.filters.UniqKitEventFilter;
import com.jaldatro.android.analytics.firebase.Firebase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {

    @Before
    public void resetInstance() throws Exception {
        // Analytics keeps its singleton in the private static field sInstance. Nulling it makes
        // getInstance throw again until with() runs, and the last test depends on that.
        Field instance = Analytics.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void withKits_eventsReachFirebaseAndAppsFlyer() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(context);
        // The Firebase and AppsFlyer instances outlive a single test. Counting their recorded
        // events first lets the assertions below look only at this test's events, through
        // subList(before, size).
        int firebaseBefore = firebase.getLoggedEvents().size();
        int appsFlyerBefore = AppsFlyerLib.getInstance().getTrackedEvents().size();

        // with() builds the object and also registers it as the singleton, which is why assertSame
        // against getInstance holds.
        Analytics analytics = Analytics.with(new Firebase(context), new AppsFlyer(context, "dev-key"));
        assertSame(analytics, Analytics.getInstance());
        assertTrue(Analytics.getKit(Firebase.class) instanceof Firebase);

        analytics.logScreenEvent(new ScreenEvent("Offers", "cms", "screen_offers"));
        analytics.logClickEvent(new ClickEvent("buy_button", "Buy"));
        analytics.logPurchaseEvent(new PurchaseEvent("EUR", 4.5));
        analytics.logSignUpEvent(new SignUpEvent("phone"));
        analytics.logCmsEvent(new CmsEvent(CmsEvent.SHARE, "channel-1", "story-7", CmsEvent.EventType.STORY,
                null, "feed", CmsEvent.EventContentType.VIDEO, "sms"));
        analytics.logVoiceCallEvent(VoiceCallEvent.Builder.newBuilder().withSetupSec(3L).build());
        analytics.logVoiceCallFeedbackEvent(VoiceCallFeedbackEvent.Builder.newBuilder().withCallRating(4).build());
        analytics.setUserId("user-1");

        List<String> firebaseNames = new ArrayList<>();
        List<FirebaseAnalytics.Event> firebaseEvents = firebase.getLoggedEvents();
        for (FirebaseAnalytics.Event event : firebaseEvents.subList(firebaseBefore, firebaseEvents.size())) {
            firebaseNames.add(event.name);
        }
        // setUserId adds no event, so seven log calls give seven names in call order. The cms
        // event is the fifth one logged, which is why it is read at firebaseBefore + 4.
        assertEquals(Arrays.asList("view_item", "select_content", "ecommerce_purchase", "sign_up",
                "cms_event", "voice_call", "voice_call_feedback"), firebaseNames);
        FirebaseAnalytics.Event cms = firebaseEvents.get(firebaseBefore + 4);
        // The enum value CmsEvent.EventType.STORY reaches Firebase as the lower-case string
        // "story" under the "type" parameter.
        assertEquals("story", cms.params.getString("type"));
        assertEquals("user-1", firebase.getUserId());

        List<String> appsFlyerNames = new ArrayList<>();
        List<AppsFlyerLib.TrackedEvent> tracked = AppsFlyerLib.getInstance().getTrackedEvents();
        for (AppsFlyerLib.TrackedEvent event : tracked.subList(appsFlyerBefore, tracked.size())) {
            appsFlyerNames.add(event.name);
        }
        // AppsFlyer names differ from the Firebase ones: screen and click events appear under
        // their labels ("Offers", "Buy"), sign-up under its method "phone", and the cms event
        // under its action "SHARE". The voice events keep the Firebase names.
        assertEquals(Arrays.asList("Offers", "Buy", "af_purchase", "phone",
                "SHARE", "voice_call", "voice_call_feedback"), appsFlyerNames);
        // The last tracked event is voice_call_feedback, and its call_rating value is still the
        // integer 4 that was given to the builder.
        assertEquals(4, tracked.get(tracked.size() - 1).values.get("call_rating"));
    }

    @Test
    public void uniqKitEventFilter_sendsUniqueEventsToTheirKitOnly() {
        RecordingKit marketing = new RecordingKit();
        OtherRecordingKit tracking = new OtherRecordingKit();
        Map<String, Class<? extends Kit>> kits = new HashMap<>();
        kits.put("marketing", RecordingKit.class);
        kits.put("tracking", OtherRecordingKit.class);
        Map<String, String> uniqueEvents = new HashMap<>();
        uniqueEvents.put("promo_click", "marketing");

        // The filter receives two maps: kit names to kit classes, and unique event ids to kit
        // names. Here only promo_click is owned, and it is owned by "marketing".
        Analytics analytics = new Analytics.Builder()
                .kits(marketing, tracking)
                .filter(new UniqKitEventFilter(kits, uniqueEvents))
                .build();
        // Anything build() passed to the kits during setup is discarded, so only the four calls
        // below are compared.
        marketing.events.clear();
        tracking.events.clear();

        analytics.logClickEvent(new ClickEvent("promo_click", "Promo"));
        analytics.logClickEvent(new ClickEvent("settings_click", "Settings"));
        analytics.logSignUpEvent(new SignUpEvent("email"));
        analytics.logLoginEvent();

        // promo_click reaches only the kit that owns it, and settings_click reaches only the other
        // kit. Sign-up and login carry no id and reach both kits.
        assertEquals(Arrays.asList("click:promo_click", "signUp", "login"), marketing.events);
        assertEquals(Arrays.asList("click:settings_click", "signUp", "login"), tracking.events);
    }

    @Test
    public void builder_defaultFilterSendsToAllKits_andKitsCanBeSetOnce() {
        RecordingKit first = new RecordingKit();
        OtherRecordingKit second = new OtherRecordingKit();
        Analytics.Builder builder = new Analytics.Builder().kits(first, second);
        // A Builder accepts kits() only once, and a second call throws IllegalStateException. The
        // later assertions show that the builder is still usable afterwards with the first kits.
        try {
            builder.kits(first);
            fail("kits set twice");
        } catch (IllegalStateException expected) {
        }
        // The session timeout is handed to each kit's setSessionTimeoutDuration during build. That
        // is why "session:5000" comes before the select event in both lists.
        Analytics analytics = builder.sessionTimeout(5000L).build();

        analytics.logSelectContentEvent(new SelectContentEvent("item-1", "offer"));

        assertEquals(Arrays.asList("session:5000", "select:item-1"), first.events);
        // With no filter given, every kit receives every event, so the two recordings are equal.
        assertEquals(first.events, second.events);
        // Building through the Builder does not register a singleton; only with() does. So
        // getInstance still throws here, after the reflective reset.
        try {
            Analytics.getInstance();
            fail("no instance before with()");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * Records what reaches it, in order.
     */
    static class RecordingKit implements Kit {
        /**
         * Click, screen, select and cms entries include the event id so routing can be seen. Of
         * the setters, only the session timeout leaves an entry.
         */
        final List<String> events = new ArrayList<>();

        @Override public void logClickEvent(@NonNull ClickEvent clickEvent) { events.add("click:" + clickEvent.getId()); }
        @Override public void logScreenEvent(@NonNull ScreenEvent screenEvent) { events.add("screen:" + screenEvent.getId()); }
        @Override public void logPurchaseEvent(@NonNull PurchaseEvent purchaseEvent) { events.add("purchase"); }
        @Override public void logLoginEvent() { events.add("login"); }
        @Override public void logSignUpEvent(@NonNull SignUpEvent signUpEvent) { events.add("signUp"); }
        @Override public void logVoiceCallEvent(@NonNull VoiceCallEvent voiceCallEvent) { events.add("voiceCall"); }
        @Override public void logVoiceCallFeedbackEvent(@NonNull VoiceCallFeedbackEvent event) { events.add("feedback"); }
        @Override public void logSelectContentEvent(@NonNull SelectContentEvent event) { events.add("select:" + event.getId()); }
        @Override public void logCmsEvent(@NonNull CmsEvent cmsEvent) { events.add("cms:" + cmsEvent.getId()); }
        @Override public void setUserId(@Nullable String id) { }
        @Override public void setUserProperty(@NonNull String key, @Nullable String value) { }
        @Override public void setUserAge(int age) { }
        @Override public void setUserGender(@NonNull Gender gender) { }
        @Override public void setAppVersion(@NonNull String appVersion) { }
        @Override public void setDeviceModel(@Nullable String model) { }
        @Override public void setOSVersion(@NonNull String version) { }
        @Override public void setUserLanguage(@NonNull String language) { }
        @Override public void setMinimumSessionDuration(long milliseconds) { }
        @Override public void setSessionTimeoutDuration(long milliseconds) { events.add("session:" + milliseconds); }
    }

    /**
     * A separate class is needed because UniqKitEventFilter tells kits apart by class, and two
     * RecordingKit instances would map to the same name.
     */
    static class OtherRecordingKit extends RecordingKit {
    }
}
