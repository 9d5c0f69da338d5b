package com.solrevik.button;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatro.veon.sdk.R;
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

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        tap(screen.findViewById(R.id.selfcare_subscriptions_mysubscriptions_tab_option));
        assertFalse(AppStarter.visibleTexts(screen).contains("Active"));

        tap(shown(screen.getWindow().getDecorView(), "Internet 10 GB"));
        tap(screen.findViewById(R.id.selfcare_offers_description_activate));
        tap(screen.findViewById(R.id.selfcare_subscription_offers_checkout_agree_to_terms_and_conditions));
        tap(screen.findViewById(R.id.selfcare_subscription_offers_checkout_confirm));
        assertTrue(AppStarter.visibleTexts(screen).contains("Your service has been activated."));
        tap(shown(screen.getWindow().getDecorView(), "OK"));
        screen.onBackPressed();
        settle();
        List<String> texts = AppStarter.visibleTexts(screen);

        assertTrue(String.valueOf(texts), texts.contains("Internet 10 GB") && texts.contains("Active"));
    }

    /** Clicks the view, or the clickable view it is in (a list item), and lets the screen settle without drawing it. */
    private static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        settle();
    }

    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static View shown(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
