package com.solrevik.button;

import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The push SDK's example (PushSdkExample) after the sign-in, from the start: its notification, tapped, routes the
 * CMS news item's offer; the Armenian user, whose line can be linked, is asked to link it, and the linking opens the offer.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSdkNotificationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void theTappedNotificationOpensItsOfferOnceTheLineIsLinked() throws Exception {
        AppStarter.start(null);
        for (String action : SelfcareDashboardTest.LOGIN) {
            AppStarter.act(action);
        }
        AppStarter.act("example:push-sdk");
        AppStarter.act("tap:notification:Weekend internet");
        AppStarter.act("tap:Link account");
        List<String> texts = AppStarter.visibleTexts(AppStarter.act("tap:Sign in with your operator"));

        assertTrue(String.valueOf(texts), texts.contains("Internet 10 GB"));
    }
}
