/*
 * Runs a PayPal top-up for the Italian Wind user without the sign-in screens. The SDK's token and
 * identity repositories are filled directly, the payment providers are set to accept, and the app
 * starts on the top-up screen. The listed taps pick the amount and PayPal as the method, then Pay
 * now must end on the success text. ShadowResultReceiverOnHandler is installed so results sent to
 * the app's ResultReceivers arrive on their handler's thread rather than the sending one.
 */
package com.solrevik.button;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.backend.SdkBackend;
import com.solvarel.servers.payment.PaymentProviders;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** A PayPal top-up of users.json's Italian (Wind) user, approved on PayPal's page (the payment stand-in's). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = ShadowResultReceiverOnHandler.class)
public class WindPayPalTopUpTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void aPayPalTopUpApprovedOnPayPalsPageEndsOnItsResult() throws Exception {
        ApplicationComponent sdk = VeonDagger.getInstance().get(ApplicationComponent.class);
        // The access token expires 3,600,000 ms, one hour, after now, long enough for the whole
        // flow.
        sdk.provideTokenRepository().storeAccessToken(SdkBackend.token("393401234567"), System.currentTimeMillis() + 3_600_000L);
        // The identity is marked as an operator user of Wind with association done, the state a
        // finished sign-in leaves.
        sdk.provideIdentityRepository().storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.WIND.getValue())
                .withIsOpCo(true).withCountryPrefix("39").withMsisdn("3401234567")
                .withAssociationStatus(AssociationStatus.ASSOCIATION_DONE.toValue()).build());
        PaymentProviders.accept();
        AppStarter.start("TOP_UP");
        for (String action : new String[]{"tap:5", "tap:10", "tap:Choose payment method", "tap:PayPal", "tap:Top up"}) {
            AppStarter.act(action);
        }

        List<String> texts = AppStarter.visibleTexts(AppStarter.act("tap:Pay now"));

        assertTrue(String.valueOf(texts), texts.contains("Top-up successful"));
    }
}
