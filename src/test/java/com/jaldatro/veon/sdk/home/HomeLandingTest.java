/*
 * Starts the SDK under Robolectric with the mock server's URL and builds VeonSdkActivity from the
 * intent that goToHomeDemo starts. It checks that the home landing layout is the current screen,
 * and that clicking the language settings entry replaces it with the language settings layout.
 */
package com.jaldatro.veon.sdk.home;

import android.app.Application;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.settings.LanguageSettingsLayout;
import com.zhuinden.simplestack.navigator.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeLandingTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void homeKeyShowsTheHomePageAndItsEntriesOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(app, mServer.url("/"));
        VeonSdkActivity.goToHomeDemo(app);
        // goToHomeDemo only starts an intent; the shadow hands that intent over, and setup() takes
        // the activity through create, start and resume.
        VeonSdkActivity activity = Robolectric
                .buildActivity(VeonSdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue(SdkScreens.current(activity) instanceof HomeLandingLayout);

        activity.findViewById(R.id.home_language_settings).performClick();
        // The failure message holds the current screen and the backstack history, to show where
        // navigation ended up instead.
        assertTrue(String.valueOf(SdkScreens.current(activity)) + Navigator.getBackstack(activity).getHistory(),
                SdkScreens.current(activity) instanceof LanguageSettingsLayout);
    }
}
