/*
 * Checks the my-veon card for a Jazz user whose association is possible. After the SDK starts, a
 * JAZZ identity with a country prefix, a number and status ASSOCIATION_IS_POSSIBLE is stored. A
 * MyVeonCard is then shown in a plain themed activity, and the main looper is drained so that the
 * card reflects that identity. The test expects the associable-user block with the number, clicks
 * join, and follows the started intent into a VeonSdkActivity whose current screen must be an
 * HtmlViewerLayout loading the Pakistan operator URL.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.html.HtmlViewerLayout;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my-veon card of a user who can join the operator: its join button opens the operator's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinOpcoCardTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void joinButtonOpensTheOperatorsPage() {
        Application app = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(app, mServer.url("/"));
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.JAZZ.getValue()).withIsOpCo(true)
                        .withCountryPrefix("+92").withMsisdn("3001234567")
                        .withAssociationStatus(AssociationStatus.ASSOCIATION_IS_POSSIBLE.toValue()).build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the card is built, so the card's views are created under the app
        // theme.
        host.setTheme(R.style.VeonAppTheme);
        MyVeonCard card = new MyVeonCard(host);
        host.setContentView(card);
        // Runs the tasks queued on the main looper, so the card's state is applied before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, card.findViewById(R.id.selfcare_dashboard_myveon_associable_user).getVisibility());
        // The stored prefix "+92" and number "3001234567" are expected to appear joined by a
        // single space.
        assertEquals("+92 3001234567",
                ((TextView) card.findViewById(R.id.selfcare_dashboard_myveon_associable_msisdn)).getText().toString());
        card.findViewById(R.id.selfcare_dashboard_myveon_join_opco).performClick();

        VeonSdkActivity joinScreen = Robolectric
                .buildActivity(VeonSdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View screen = SdkScreens.current(joinScreen);
        assertTrue(String.valueOf(screen), screen instanceof HtmlViewerLayout);
        // The expected URL is read from the string resources, so the test follows whatever value
        // that resource holds.
        assertEquals(app.getString(R.string.localization_pakistan_opco_url),
                shadowOf((WebView) screen.findViewById(R.id.html_viewer_webview)).getLastLoadedUrl());
    }
}
