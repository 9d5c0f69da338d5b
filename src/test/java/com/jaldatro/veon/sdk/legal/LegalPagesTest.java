/*
 * Starts the SDK, stores an identity for an operator, launches VeonSdkActivity, and then navigates
 * to legal and html keys, reading the URL that the current screen's WebView last loaded. pageOf
 * picks the WebView id by key type: the inner browser for InnerWebBrowserKey and the html viewer
 * for the rest. The second test changes the operator after launch and checks the link helpers for
 * payment and promotion terms.
 */
package com.jaldatro.veon.sdk.legal;

import android.app.Application;
import android.webkit.WebView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.html.InnerWebBrowserKey;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legal and html keys show their page; the build of these tests is the global one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegalPagesTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        mServer.shutdown();
    }

    private Application mApp;
    private VeonSdkActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(mApp, mServer.url("/"));
        // The identity is stored before the activity is built, so the first navigation already
        // sees JAZZ.
        storeIdentityOf(Opco.JAZZ);
        VeonSdkActivity.goToHomeDemo(mApp);
        mActivity = Robolectric.buildActivity(VeonSdkActivity.class, shadowOf(mApp).getNextStartedActivity())
                .setup().get();
    }

    private void storeIdentityOf(Opco opco) {
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(opco.getValue()).build());
    }

    private String pageOf(LayoutKey key) {
        NavigationEngine.goTo(mActivity, key);
        // An InnerWebBrowserKey shows the inner browser's WebView, and every other key shows the
        // html viewer's.
        WebView webView = (WebView) SdkScreens.current(mActivity).findViewById(key instanceof InnerWebBrowserKey
                ? R.id.html_inner_web_browser_webview : R.id.html_viewer_webview);
        // The Robolectric shadow records the URL the WebView was asked to load.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void legalKeysShowTheirDocuments() {
        assertEquals("https://legal.example/aa/en/terms", pageOf(new TermsAndConditionsKey()));
        assertEquals("https://legal.example/aa/en/privacy", pageOf(new PrivacyPolicyKey()));
        // The association terms key carries a string resource, and its page is that resource's
        // text.
        assertEquals(mApp.getString(R.string.localization_pakistan_opco_association_terms_url),
                pageOf(new AssociationTermsKey(R.string.localization_pakistan_opco_association_terms_url)));
        assertEquals("https://docs.example/help", pageOf(new InnerWebBrowserKey("https://docs.example/help", false)));
    }

    @Test
    public void documentsFollowTheOperatorAndTheBuild() {
        // The link is read at navigation time, so the operator can be changed after the activity
        // starts.
        storeIdentityOf(Opco.KYIVSTAR);
        // Kyivstar's country, in English when the device language is not one of Ukraine's.
        assertEquals("https://legal.example/ua/en/terms", pageOf(new TermsAndConditionsKey()));
        // Payment and promotion terms exist only for the Russia and Italy builds.
        assertEquals("", LegalLinkGenerator.getPaymentLink(mApp));
        // Promotion terms throw UnsupportedOperationException here instead of returning a link.
        try {
            LegalLinkGenerator.getPromotionTermsLink(mApp);
            fail("promotion terms are Italy only");
        } catch (UnsupportedOperationException expected) {
            // the global build has none
        }
    }
}
