/*
 * Opens VeonSdkActivity with a notification intent that carries a call-to-action action and
 * parameter, then inspects the next activity intent it starts: the LAYOUT extra, an id extra, or
 * the VIEW action and data. setUp starts the SDK with a local URL and stores a WIND identity
 * marked as associated. One test swaps in an empty identity to show that routing reads the stored
 * identity each time a notification is opened.
 */
package com.jaldatro.veon.sdk.notification;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped notification reaches VeonSdkActivity without a layout; the router sends the user to its
 * call-to-action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationRoutingTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Port 1 on loopback is only a base URL; none of these tests needs a server behind it.
        LocalComponentFactory.startSdk(mApp, HttpUrl.parse("http://127.0.0.1:1/"));
        // The AssociationDone status is what lets notifications route to their target; with an
        // empty identity the second test expects LEGACY_TO_K2 instead.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder()
                        .withAssociatedOpCo(Opco.WIND.getValue())
                        .withAssociationStatus("AssociationDone")
                        .build());
    }

    private VeonSdkActivity openWith(String ctaAction, String ctaParam) {
        // The notify action marks the intent as a tapped notification, and the two extras carry
        // the action tag and its parameter.
        Intent tapped = new Intent(mApp, VeonSdkActivity.class)
                .setAction(NotificationConstants.NOTIFY_ACTION)
                .putExtra(NotificationConstants.KEY_CTA_ACTION, ctaAction)
                .putExtra(NotificationConstants.KEY_CTA_MANUAL_PARAM, ctaParam);
        // setup() runs the lifecycle, and routing happens during it, so the routed intent is
        // already recorded when this returns.
        return Robolectric.buildActivity(VeonSdkActivity.class, tapped).setup().get();
    }

    @Test
    public void offerNotificationOpensTheOfferDetails() {
        VeonSdkActivity activity = openWith("#OFFERTA", "offer-7");

        Intent next = shadowOf(activity).getNextStartedActivity();
        // -1 is the default when LAYOUT is missing, so an intent without a layout fails the
        // comparison.
        assertEquals(VeonSdkActivity.Layout.OFFER_DETAILS, next.getIntExtra("LAYOUT", -1));
        assertEquals("offer-7", next.getStringExtra("offer.id"));
    }

    @Test
    public void aNotificationTappedAfterTheSignInRoutesWithTheSignedInStatus() {
        IdentityRepository identities = VeonDagger.getInstance().get(ApplicationComponent.class)
                .provideIdentityRepository();
        // The signed-in identity is kept so it can be restored after the empty one is tried.
        Identity signedIn = identities.getIdentity();
        identities.storeIdentity(new Identity());
        Intent beforeSignIn = shadowOf(openWith("#OFFERTA", "offer-7")).getNextStartedActivity();
        assertEquals(VeonSdkActivity.Layout.LEGACY_TO_K2, beforeSignIn.getIntExtra("LAYOUT", -1));

        identities.storeIdentity(signedIn);
        Intent next = shadowOf(openWith("#OFFERTA", "offer-7")).getNextStartedActivity();
        assertEquals(VeonSdkActivity.Layout.OFFER_DETAILS, next.getIntExtra("LAYOUT", -1));
    }

    @Test
    public void topUpAndLinkNotificationsGoToTopUpAndToThePage() {
        // The top-up action needs no parameter, so an empty one is passed.
        Intent topUp = shadowOf(openWith("#RICARICA", "")).getNextStartedActivity();
        assertEquals(VeonSdkActivity.Layout.TOP_UP, topUp.getIntExtra("LAYOUT", -1));

        Intent page = shadowOf(openWith("#LINK", "https://news.example/offer")).getNextStartedActivity();
        // A link notification opens a plain VIEW intent with the parameter as its data instead of
        // an SDK layout.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://news.example/offer"), page.getData());
    }
}
