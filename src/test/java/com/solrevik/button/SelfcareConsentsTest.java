package com.solrevik.button;

import android.app.Activity;

import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user's consents (Settings, Consents: the SDK's existing-consents screen) from the identity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelfcareConsentsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void theConsentsAreListedAndConfirmSavesAChange() throws Exception {
        // opened as the app opens it (VeonSdkActivity's LAYOUT extra), with no splash whose late answer could replace it
        Activity consents = SelfcareDashboardTest.signInAndOpen("EXISTING_CONSENTS");
        List<String> texts = AppStarter.visibleTexts(consents);
        assertTrue(String.valueOf(texts), texts.contains("Send me offers and news") && texts.contains("Confirm"));
        // the error overlay shows only when a call fails
        assertFalse(consents.findViewById(R.id.settings_consents_overlay_error).isShown());

        AppStarter.act("tap:@onboarding_consents_list_item_checkbox");
        texts = AppStarter.visibleTexts(AppStarter.act("tap:Confirm"));

        assertTrue(String.valueOf(texts), texts.contains("Your consents have been updated."));
    }
}
