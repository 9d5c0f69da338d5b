/*
 * Makes the offers catalog's category request fail and then succeed within one test. A dispatcher
 * routed for the backend host answers 503 to the categorizedOffers path while a static flag is
 * set, and returns null otherwise, leaving the request to the servers routed after it; the route
 * is added before LocalServers.start. The test signs in with the flag set and sees the error text,
 * then clears the flag and taps the error's sub-message so the categories load again.
 */
package com.solrevik.button;

import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The offers catalog whose categories failed to load, loaded again from the error's try again (one start a JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SelfcareOffersCatalogTryAgainTest {

    /** While set, the categories fail to load: a stand-in routed ahead of the self-care one answers 503. */
    private static volatile boolean sCategoriesFail;

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.route("int.backend.example", new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only requests whose encoded path ends in /categorizedOffers are failed; every
                // other call to that host gets null here.
                boolean categories = LocalServers.url(request).encodedPath().endsWith("/categorizedOffers");
                return sCategoriesFail && categories ? LocalServers.json(503, "{}") : null;
            }
        });
        LocalServers.start();
    }

    @Test
    public void tryAgainAfterTheCategoriesFailedLoadsThem() throws Exception {
        sCategoriesFail = true;
        List<String> texts = AppStarter.visibleTexts(SelfcareDashboardTest.signInAndOpen("OFFERS_CATALOG"));
        assertTrue(String.valueOf(texts), texts.contains("Something went wrong. Please try again."));

        // Cleared before the tap, so the reload started by try again gets the real categories; the
        // field is volatile so the server's thread sees the change.
        sCategoriesFail = false;
        texts = AppStarter.visibleTexts(AppStarter.act("tap:@overlay_error_sub_message"));
        assertTrue(String.valueOf(texts), texts.contains("Plans"));
        assertFalse(String.valueOf(texts), texts.contains("Something went wrong. Please try again."));
    }
}
