/*
 * Drives the single top-up screens under Robolectric with a MockWebServer whose dispatcher is a
 * FinanceTestBackend, which declines payments until accept() and then asks for 3-D Secure at the
 * server's /acs URL. setUp installs the dispatcher before openTopUp is handed the server, and the
 * tests then click views by id, waiting for each screen class through SdkScreens. One test checks
 * the amount bounds, a declined payment and a paid one after 3-D Secure; the other opens the
 * after-payment bank page directly and checks what the WebView loads.
 */
package com.jaldatro.veon.sdk.finance.single;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.finance.FinanceTestBackend;
import com.jaldatro.veon.sdk.finance.TopUpLayout;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessLayout;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentLayout;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.widget.error.ErrorLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Single top-up through the app's screens for a Kyivstar user, whose cards go through the Evlabex
 * card gateway: the local gateway declines unless the test accepts, and then asks for 3-D Secure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleTopUpScreenTest {

    private final MockWebServer mServer = new MockWebServer();
    /**
     * Field initialisers run in order, so mServer already exists when the backend takes its /acs
     * URL as the 3-D Secure address.
     */
    private final FinanceTestBackend mBackend = new FinanceTestBackend(mServer.url("/acs").toString());
    private Application mApp;
    private VeonSdkActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer.setDispatcher(mBackend);
        mApp = RuntimeEnvironment.getApplication();
        mActivity = FinanceTestBackend.openTopUp(mServer, Opco.KYIVSTAR);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    /**
     * From the top-up screen: payment methods, a new card typed into the gateway's card form, back.
     */
    private void chooseNewCard() throws Exception {
        SdkScreens.waitForScreen(mActivity, TopUpLayout.class);
        click(R.id.selfcare_topup_single_top_up_button);
        // The payment methods list appears asynchronously after the click, so the test idles until
        // its item exists before clicking it.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.findViewById(R.id.finance_paymentmethods_list_item_layout) != null;
            }
        });
        click(R.id.finance_paymentmethods_list_item_layout);
        FinanceTestBackend.typeCard(SdkScreens.current(mActivity));
        click(R.id.selfcare_topup_auto_single_usecard_use_card);
        SdkScreens.waitForScreen(mActivity, TopUpLayout.class);
    }

    private void enterAmount(String amount) {
        ((TextView) mActivity.findViewById(R.id.widget_selfcare_free_amount_edit_text)).setText(amount);
        SdkScreens.current(mActivity);
    }

    @Test
    public void cardTopUpWithinTheBoundsFailsWhenDeclinedAndSucceedsAfterThreeDSecure() throws Exception {
        chooseNewCard();
        View topUp = mActivity.findViewById(R.id.selfcare_topup_single_top_up_button);
        // 5 lies outside the allowed bounds and leaves the button disabled, while 100 enables it.
        enterAmount("5");
        assertFalse(topUp.isEnabled());
        enterAmount("100");
        assertTrue(topUp.isEnabled());

        topUp.performClick();
        // The backend has not accepted yet, so this payment ends on the error screen.
        SdkScreens.waitForScreen(mActivity, ErrorLayout.class);
        assertEquals(mApp.getString(R.string.selfcare_topup_single_error_header),
                ((TextView) mActivity.findViewById(R.id.status_message)).getText().toString());
        click(R.id.status_button);

        // Once accepted, the backend asks for 3-D Secure, which passThreeDSecure completes before
        // the success screen can appear.
        mBackend.accept();
        chooseNewCard();
        enterAmount("100");
        click(R.id.selfcare_topup_single_top_up_button);
        FinanceTestBackend.passThreeDSecure(mApp);

        SdkScreens.waitForScreen(mActivity, SingleTopUpSuccessLayout.class);
    }

    @Test
    public void bankPageAfterThePaymentIsShownAtTheAccessUrl() throws Exception {
        String acsUrl = mServer.url("/acs").toString();
        String terminationUrl = "https://card_verified.operator.example/mtopup/android_deeplink?";
        // Navigates straight to the after-payment 3-D Secure screen with a verification built from
        // the /acs URL, the form data and the termination URL, without making a payment.
        NavigationEngine.goTo(mActivity, new ThreeDSecureAfterPaymentKey(
                new ThreeDSecureVerification(acsUrl, "PaReq=pareq-1&MD=md-1&TermUrl=" + terminationUrl, terminationUrl)));
        SdkScreens.waitForScreen(mActivity, ThreeDSecureAfterPaymentLayout.class);
        final WebView bankPage = (WebView) mActivity.findViewById(R.id.finance_verification_threedsecure_web);
        // The page loads asynchronously; waiting until loadDataWithBaseURL has been called keeps
        // the assertion from reading null.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(bankPage).getLastLoadDataWithBaseURL() != null;
            }
        });

        // The bank page's data must be loaded against the /acs URL as its base.
        assertEquals(acsUrl, shadowOf(bankPage).getLastLoadDataWithBaseURL().baseUrl);
    }
}
