package com.jaldatro.veon.sdk.home;

import android.app.Application;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.settings.LanguageSettingsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeLandingTest {

    @Test
    public void homeKeyShowsTheHomePageAndItsEntriesOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(app, HttpUrl.parse("http://127.0.0.1:1/"));
        VeonSdkActivity.goToHomeDemo(app);
        VeonSdkActivity activity = Robolectric
                .buildActivity(VeonSdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue(SdkScreens.current(activity) instanceof HomeLandingLayout);

        activity.findViewById(R.id.home_language_settings).performClick();
        assertTrue(SdkScreens.current(activity) instanceof LanguageSettingsLayout);
    }
}
