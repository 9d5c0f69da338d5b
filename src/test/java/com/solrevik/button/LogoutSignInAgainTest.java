package com.solrevik.button;

import android.provider.Settings;

import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The same user signing in again after a log-out, whose Done! ends the app's process (Device). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowResultReceiverOnHandler.class)
public class LogoutSignInAgainTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void theSameUserSigningInAgainGetsTheMainScreenWithTheChats() throws Exception {
        // the device's id, as the start gives it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17d3c0e1f2a4b6");
        AppStarter.start("");
        for (String action : SelfcareDashboardTest.LOGIN) {
            Device.act(action);
        }
        Device.act("tap:Allow");
        Device.act("tap:Allow");
        Device.act("open:" + LogoutActivity.class.getName());
        Device.act("tap:Done!");
        // the app launched again is signed out, as its log-out left it: it does not connect its messaging client with the
        // old user's seq (that log-in raced the next sign-in's ONB_SDK; refused, it showed "You have been logged out.")
        assertEquals(OnboardingController.LOGGED_OUT, OnboardingController.getInstance(RuntimeEnvironment.getApplication()).getCurrentState());

        Device.act("tap:Log in as +374 99010203");
        Device.act("type:onboarding_authentication_password=Secret123");
        Device.act("tap:@onboarding_authentication_continue");

        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(AppStarter.top()).contains("Anna Ferri")));
        assertTrue(AppStarter.top() instanceof Button);
    }
}
