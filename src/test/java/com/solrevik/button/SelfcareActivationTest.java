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

/**
 * My subscriptions as the signed-in user of the self-care stand-in's data (stubs/servers/data/selfcare.json) sees
 * them, signed in from the start: an option recommended there, then a service without components, are activated
 * through their screens and are then listed as active.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfcareActivationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void anOptionActivatedFromMySubscriptionsIsListedAsActive() throws Exception {
        Activity screen = SelfcareDashboardTest.signInAndOpen("MY_SUBSCRIPTIONS");
        AppStarter.act("tap:@selfcare_subscriptions_mysubscriptions_tab_option");
        assertFalse(AppStarter.visibleTexts(screen).contains("Active"));

        AppStarter.act("tap:Internet 10 GB");
        AppStarter.act("tap:@selfcare_offers_description_activate");
        AppStarter.act("tap:@selfcare_subscription_offers_checkout_agree_to_terms_and_conditions");
        AppStarter.act("tap:@selfcare_subscription_offers_checkout_confirm");
        assertTrue(AppStarter.visibleTexts(screen).contains("Your service has been activated."));
        AppStarter.act("tap:Done");
        AppStarter.act("back");
        List<String> texts = AppStarter.visibleTexts(screen);

        assertTrue(String.valueOf(texts), texts.contains("Internet 10 GB") && texts.contains("Active"));

        // a service offer has no components: its service is listed all the same
        AppStarter.act("tap:@selfcare_subscriptions_mysubscriptions_tab_service");
        AppStarter.act("tap:Caller tune");
        AppStarter.act("tap:@selfcare_offers_description_activate");
        AppStarter.act("tap:@selfcare_subscription_offers_checkout_agree_to_terms_and_conditions");
        AppStarter.act("tap:@selfcare_subscription_offers_checkout_confirm");
        AppStarter.act("tap:Done");
        AppStarter.act("back");
        texts = AppStarter.visibleTexts(screen);
        assertTrue(String.valueOf(texts), texts.contains("Caller tune") && texts.contains("Night calls"));
    }
}
