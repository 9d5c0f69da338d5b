package com.solrevik.button;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.solrevik.button.stories.settings.fragments.SettingsFragment;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.backend.SdkBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings tab (My VEON) of a signed-in user whose line is linked: the SDK's My VEON card with the line of the
 * self-care stand-in's data (stubs/servers/data/selfcare.json), its Top up, and the entry to the settings; on the
 * start's phone screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ButtonMyVeonCardTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void theCardShowsTheBalanceItsTopUpAndTheSettingsEntryOpenTheirScreens() throws Exception {
        // signed in (the token), the line linked (the identity the association leaves, AssociationLayout)
        ApplicationComponent sdk = VeonDagger.getInstance().get(ApplicationComponent.class);
        sdk.provideTokenRepository().storeAccessToken(SdkBackend.token("37499010203"), System.currentTimeMillis() + 3_600_000L);
        sdk.provideIdentityRepository().storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.BEELINE_ARMENIA.getValue())
                .withIsOpCo(true).withCountryPrefix("374").withMsisdn("99010203")
                .withAssociationStatus(AssociationStatus.ASSOCIATION_DONE.toValue()).build());
        FragmentActivity button = (FragmentActivity) AppStarter.start(Button.class.getName());

        AppStarter.act("tap:Settings");
        List<String> texts = AppStarter.visibleTexts(button);
        assertTrue(String.valueOf(texts), texts.contains("2,450.00֏"));

        button.findViewById(R.id.selfcare_dashboard_myveon_topup).performClick();
        Intent topUp = shadowOf(button.getApplication()).peekNextStartedActivity();
        assertEquals(VeonSdkActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals(VeonSdkActivity.Layout.TOP_UP, topUp.getIntExtra("LAYOUT", -1));

        AppStarter.act("tap:Settings");
        assertTrue(button.getSupportFragmentManager().findFragmentById(R.id.main_content_place) instanceof SettingsFragment);
    }
}
