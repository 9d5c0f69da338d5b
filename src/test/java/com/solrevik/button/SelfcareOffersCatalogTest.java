/*
 * Signs the Armenian user in through SelfcareDashboardTest's shared login, opens the offers
 * catalog, taps its Plans category and checks that a plan's data bundle is printed in gigabytes,
 * all on one fixed screen size.
 */
package com.solrevik.button;

import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The offers catalog of the self-care stand-in's data (stubs/servers/data/selfcare.json), by category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SelfcareOffersCatalogTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the local servers once for the whole class, before any sign-in in the test
        // reaches them.
        LocalServers.start();
    }

    @Test
    public void aPlansDataBundleIsShownInGigabytes() throws Exception {
        SelfcareDashboardTest.signInAndOpen("OFFERS_CATALOG");
        List<String> texts = AppStarter.visibleTexts(AppStarter.act("tap:Plans"));

        // Max 30: "20 GB, 1000 minutes and 500 SMS a month"
        assertTrue(String.valueOf(texts), texts.contains("Max 30") && texts.contains("20 GB"));
    }
}
