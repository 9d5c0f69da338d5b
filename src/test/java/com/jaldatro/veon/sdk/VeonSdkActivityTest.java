/*
 * Drives the SDK's single activity through Robolectric to check its screen history. The activity
 * opens on the screen named by the intent that goToHomeDemo records, goTo pushes a key, the back
 * key pops it, and the history survives a recreate. The second test shows that a screen can take
 * the back key itself and finish the activity without popping. setUp starts a local web server and
 * points the SDK at it before any activity is built, and tearDown shuts that server down.
 */
package com.jaldatro.veon.sdk;

import android.app.Application;
import android.content.Intent;

import com.jaldatro.veon.sdk.association.UnassociateAccountKey;
import com.jaldatro.veon.sdk.association.UnassociateAccountLayout;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.home.HomeLandingLayout;
import com.jaldatro.veon.sdk.settings.LanguageSettingsKey;
import com.jaldatro.veon.sdk.settings.LanguageSettingsLayout;
import com.zhuinden.simplestack.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VeonSdkActivityTest {

    /**
     * A fresh local server for each test; its root URL is the SDK's base URL.
     */
    private MockWebServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // Must run before any activity is built here, so every test starts the SDK against this
        // test's server.
        LocalComponentFactory.startSdk(mApp, mServer.url("/"));
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private Intent homeIntent() {
        // goToHomeDemo starts the activity through the application context; Robolectric records
        // that intent instead of launching it.
        VeonSdkActivity.goToHomeDemo(mApp);
        // Takes the recorded intent off the queue so it can be handed to buildActivity.
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void opensTheIntentsKeyGoesForwardAndBackAndKeepsHistoryOnRecreation() {
        ActivityController<VeonSdkActivity> controller =
                Robolectric.buildActivity(VeonSdkActivity.class, homeIntent()).setup();
        VeonSdkActivity activity = controller.get();
        // The intent's key opens the home landing screen first.
        assertTrue(SdkScreens.current(activity) instanceof HomeLandingLayout);

        NavigationEngine.goTo(activity, new LanguageSettingsKey());
        assertTrue(SdkScreens.current(activity) instanceof LanguageSettingsLayout);

        // Back from the second screen pops to home.
        activity.onBackPressed();
        assertTrue(SdkScreens.current(activity) instanceof HomeLandingLayout);
        // With home still on the history, back must not finish the activity.
        assertFalse(activity.isFinishing());

        NavigationEngine.goTo(activity, new LanguageSettingsKey());
        assertTrue(SdkScreens.current(activity) instanceof LanguageSettingsLayout);
        // recreate destroys and rebuilds the activity from its saved state, so the old instance is
        // gone and is read again from the controller.
        controller.recreate();
        activity = controller.get();
        // The history keeps both keys, home and language settings, so its size is 2 and language
        // settings is still on top.
        assertEquals(2, Navigator.getBackstack(activity).getHistory().size());
        assertTrue(SdkScreens.current(activity) instanceof LanguageSettingsLayout);
    }

    @Test
    public void hardwareBackGoesToTheScreenFirst() {
        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class, homeIntent()).setup().get();
        NavigationEngine.goTo(activity, new UnassociateAccountKey());
        assertTrue(SdkScreens.current(activity) instanceof UnassociateAccountLayout);

        // The unassociation screen takes the back key and closes the activity.
        activity.onBackPressed();

        // Finishing happens without popping: the history still holds home and the unassociation
        // key, 2 entries.
        assertTrue(activity.isFinishing());
        assertEquals(2, Navigator.getBackstack(activity).getHistory().size());
    }
}
