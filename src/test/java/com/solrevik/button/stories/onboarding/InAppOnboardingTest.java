/*
 * Checks the start path for a user who is not kept logged in. With SDK_KEEP_LOGGED false and
 * CHECK_KEEP_LOGGED set, the Button activity must finish and start VeonSdkActivity.
 * OnboardingSdkActivity, built directly as the step that follows, must stay open and show
 * OnboardingAvatarFragment in its content container.
 */
package com.solrevik.button.stories.onboarding;

import android.content.Intent;

import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.solrevik.button.Button;
import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.onboarding.activities.OnboardingSdkActivity;
import com.solrevik.button.stories.onboarding.fragments.OnboardingAvatarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppOnboardingTest {

    @Test
    public void aUserNotKeptLoggedInIsSentToTheSdkSignUpAndThenTheAppsAvatarStep() {
        // commit is synchronous, so the flag is stored before Button is created.
        PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("SDK_KEEP_LOGGED", false).commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Button.class).putExtra("CHECK_KEEP_LOGGED", true);
        Button button = Robolectric.buildActivity(Button.class, start).setup().get();

        assertTrue(button.isFinishing());
        // Read from the application's shadow, which records the activity starts made through the
        // application.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VeonSdkActivity.class.getName(), next.getComponent().getClassName());

        OnboardingSdkActivity onboarding = Robolectric.buildActivity(OnboardingSdkActivity.class).setup().get();
        assertFalse(onboarding.isFinishing());
        assertTrue(onboarding.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OnboardingAvatarFragment);
    }
}
