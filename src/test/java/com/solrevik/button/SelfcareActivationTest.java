package com.solrevik.button;

import android.app.Activity;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.solvarel.servers.LocalServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My subscriptions as the signed-in user of the self-care stand-in's data (stubs/servers/data/selfcare.json) sees
 * them, from the start: an option recommended there is activated through its screens and is then listed as active.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfcareActivationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Before
    public void signIn() {
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.BEELINE_ARMENIA.getValue()).withIsOpCo(true)
                        .withCountryPrefix("374").withMsisdn("99010203")
                        .withAssociationStatus(AssociationStatus.ASSOCIATION_DONE.toValue()).build());
    }

    @Test
    public void anOptionActivatedFromMySubscriptionsIsListedAsActive() throws Exception {
        Activity screen = AppStarter.start("MY_SUBSCRIPTIONS");
        AppStarter.act("tap:@selfcare_subscriptions_mysubscriptions_tab_option");
        assertFalse(AppStarter.visibleTexts(screen).contains("Active"));

        AppStarter.act("tap:Internet 10 GB");
        AppStarter.act("tap:@selfcare_offers_description_activate");
        AppStarter.act("tap:@selfcare_subscription_offers_checkout_agree_to_terms_and_conditions");
        AppStarter.act("tap:@selfcare_subscription_offers_checkout_confirm");
        assertTrue(AppStarter.visibleTexts(screen).contains("Your service has been activated."));
        AppStarter.act("tap:OK");
        AppStarter.act("back");
        List<String> texts = AppStarter.visibleTexts(screen);

        assertTrue(String.valueOf(texts), texts.contains("Internet 10 GB") && texts.contains("Active"));
    }
}
