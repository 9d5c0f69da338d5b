package com.solrevik.button;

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

import static org.junit.Assert.assertTrue;

/**
 * The dashboard as the signed-in user of the self-care stand-in's data (stubs/servers/data/selfcare.json) sees it,
 * from the start: the line's balance and its plan.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfcareDashboardTest {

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
    public void theDashboardShowsTheBalanceAndThePlanOfTheLine() throws Exception {
        List<String> texts = AppStarter.visibleTexts(AppStarter.start("DASHBOARD"));

        assertTrue(String.valueOf(texts), texts.contains("2,450.00֏"));
        assertTrue(String.valueOf(texts), texts.contains("Smart 15"));
    }
}
