/*
 * Checks an offer page's Share button. With a stored access token, the app starts, an offer's page
 * opens on top of the main screen, and a tap on Share leaves that page on top. The share sheet's
 * text is caught from standard output.
 */
package com.solrevik.button;

import android.app.Activity;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.backend.SdkBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.OfferItemActivity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = ShadowResultReceiverOnHandler.class)
public class DeviceShareSheetTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Local servers start once for the class, before any test starts the app.
        LocalServers.start();
    }

    /** An offer's Share opens the device's share sheet with the offer's text; the offer's page stays. */
    @Test
    public void anOffersShareOpensTheShareSheet() throws Exception {
        // The token is stored with an expiry 3,600,000 ms (one hour) past now, so it stays valid
        // through the test.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideTokenRepository()
                .storeAccessToken(SdkBackend.token("37499010203"), System.currentTimeMillis() + 3_600_000L);
        Activity button = AppStarter.start(Button.class.getName());
        button.startActivity(OfferItemActivity.newIntent(button, "of-cinema", OfferSDK.OfferSource.CHANNEL_SCREEN));
        Activity offer = AppStarter.top();
        // Standard output is swapped for a buffer so the printed share sheet line can be checked.
        // The finally block restores the old stream even when the tap's assertion fails, so later
        // output still reaches the console.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The tap returns the top activity, and that must still be the offer's page.
            assertSame(offer, AppStarter.act("tap:Share"));
        } finally {
            System.setOut(out);
        }

        // The whole printed text serves as the failure message, so a miss shows what was actually
        // printed.
        assertTrue(printed.toString(), printed.toString().contains("== the share sheet offers: Two cinema tickets for one | of-cinema"));
    }
}
