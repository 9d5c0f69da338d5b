package com.solrevik.button;

import android.content.res.Resources;
import android.provider.Settings;

import com.solvarel.servers.LocalServers;
import com.solvarel.veon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.ForType;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The Italy build on a device that had the app's earlier version (data/device-earlier-version.json), from the start:
 * the SDK's splash migrates its user (the number's code, the account, an email code, a new password), and the app then
 * shows the migrated user.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {ShadowResultReceiverOnHandler.class, OnboardingMigrationTest.ItalyBuild.class})
public class OnboardingMigrationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void theEarlierVersionsUserIsMigratedToTheSdk() throws Exception {
        Device.installed("earlier-version");
        // the device's id, as the start gives it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17d3c0e1f2a4b6");
        AppStarter.start(null);
        for (String action : new String[]{"tap:Continue", "type:onboarding_migration_italy_verification_pin_entry=123456",
                "tap:Confirm", "tap:Continue", "tap:Continue", "tap:Send code",
                "type:onboarding_migration_italy_reset_password_verification_pin_entry=123456", "tap:Confirm",
                "type:widget_password_input=Nuova2024", "tap:@onboarding_migration_italy_password_set", "tap:Done"}) {
            AppStarter.act(action);
        }
        List<String> texts = AppStarter.visibleTexts(AppStarter.act("tap:Settings"));

        assertTrue(String.valueOf(texts), texts.contains("Giulia Marino") && texts.contains("+39 3471234567"));
    }

    /** The Italy build's resources (build-tools/builds/italy): the string veon_build is "italy". */
    @Implements(Resources.class)
    public static class ItalyBuild extends ShadowResources {
        @RealObject
        private Resources resources;

        @Implementation
        protected CharSequence getText(int id) {
            return id == R.string.veon_build ? "italy" : reflector(Direct.class, resources).getText(id);
        }

        @ForType(value = Resources.class, direct = true)
        interface Direct {
            CharSequence getText(int id);
        }
    }
}
