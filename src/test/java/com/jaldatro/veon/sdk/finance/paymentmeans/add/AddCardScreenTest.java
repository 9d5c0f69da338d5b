/*
 * Starts the SDK against a MockWebServer whose dispatcher is the shared finance backend. It stores
 * an identity for one opco and opens the payment means screen as a Robolectric activity. The first
 * test adds a card twice: the backend declines the first try, which shows the error screen. After
 * accept, the second try goes through 3-D Secure to the success screen. The other two tests jump
 * straight to the 3-D Secure screen through NavigationEngine. In one, a bank page at
 * /acs-unavailable must end on the add-card error. In the other, for a second opco, a hold status
 * from the bank page leads to the held-amount screen, which rejects a wrong amount and accepts the
 * backend's.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.finance.FinanceTestBackend;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldLayout;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureKey;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureLayout;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.error.ErrorLayout;
import com.jaldatro.veon.sdk.widget.success.SuccessLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a card from the payment means screen: for a Kyivstar user through the Evlabex card
 * gateway, which declines unless the test accepts and then asks for 3-D Secure; for a Beeline
 * Russia user, the verification of the amount Mtopup held on the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddCardScreenTest {

    private final MockWebServer mServer = new MockWebServer();
    /**
     * The backend gets the server's /acs URL, the same path the held-amount test uses as its bank
     * page.
     */
    private final FinanceTestBackend mBackend = new FinanceTestBackend(mServer.url("/acs").toString());
    private Application mApp;
    private VeonSdkActivity mActivity;

    @Before
    public void setUp() {
        mServer.setDispatcher(mBackend);
        mApp = RuntimeEnvironment.getApplication();
        // The SDK has to be started before VeonDagger can supply the identity repository used on
        // the next line.
        LocalComponentFactory.startSdk(mApp, mServer.url("/"));
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.KYIVSTAR.getValue()).build());
        // goToPaymentMeans starts an activity on the application. Robolectric records that intent,
        // and the next line builds the activity from it and takes it through its lifecycle with
        // setup().
        VeonSdkActivity.goToPaymentMeans(mApp);
        mActivity = Robolectric.buildActivity(VeonSdkActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Used twice by the card test, once for the declined try and once after accept. It always
     * waits for the add card form before typing.
     */
    private void saveCard() throws Exception {
        SdkScreens.waitForScreen(mActivity, AddNewCardLayout.class);
        FinanceTestBackend.typeCard(SdkScreens.current(mActivity));
        mActivity.findViewById(R.id.finance_paymentmeans_add_save_card).performClick();
    }

    private String statusMessage() {
        return ((TextView) mActivity.findViewById(R.id.status_message)).getText().toString();
    }

    @Test
    public void cardIsRefusedWhenTheGatewayDeclinesAndSavedAfterThreeDSecure() throws Exception {
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.findViewById(R.id.finance_paymentmeans_list_add_new_card) != null;
            }
        });
        mActivity.findViewById(R.id.finance_paymentmeans_list_add_new_card).performClick();
        saveCard();
        SdkScreens.waitForScreen(mActivity, ErrorLayout.class);
        assertEquals(mApp.getString(R.string.finance_paymentmeans_add_error_title), statusMessage());
        // Back leaves the error screen, and saveCard then waits for the add card form again before
        // typing.
        mActivity.onBackPressed();

        // From here the backend accepts the card, so the same steps now lead to 3-D Secure.
        mBackend.accept();
        saveCard();
        FinanceTestBackend.passThreeDSecure(mApp);

        SdkScreens.waitForScreen(mActivity, SuccessLayout.class);
        assertEquals(mApp.getString(R.string.finance_paymentmeans_add_success_title), statusMessage());
    }

    @Test
    public void bankPageThatAnswersWithAnErrorShowsTheAddCardError() throws Exception {
        // The termination URL ends in '?' so the bank page's answer can be appended as a query, as
        // in terminationUrl + "status=hold&MaxAttempts=3" in the last test.
        String terminationUrl = "https://card_verified.operator.example/mtopup/android_deeplink?";
        // The test expects a bank page loaded from /acs-unavailable to end on the add-card error
        // screen.
        NavigationEngine.goTo(mActivity, new ThreeDSecureKey(new ThreeDSecureVerification(
                mServer.url("/acs-unavailable").toString(), "PaReq=pareq-1&MD=md-1&TermUrl=" + terminationUrl, terminationUrl)));

        SdkScreens.waitForScreen(mActivity, ErrorLayout.class);
        assertEquals(mApp.getString(R.string.finance_paymentmeans_add_error_title), statusMessage());
    }

    @Test
    public void mtopupCardIsVerifiedOnTheBankPageThenOnlyWithTheHeldAmount() throws Exception {
        // Replaces the stored identity with a second opco's, so the flow below takes that opco's
        // held-amount verification.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.BEELINE_RUSSIA.getValue()).build());
        mBackend.accept();
        // Mtopup's card registration asks for 3-D Secure; the bank's page then asks for the held amount.
        String terminationUrl = "https://card_verified.operator.example/mtopup/android_deeplink?";
        NavigationEngine.goTo(mActivity, new ThreeDSecureKey(new ThreeDSecureVerification(
                mServer.url("/acs").toString(), "PaReq=pareq-1&MD=md-1&TermUrl=" + terminationUrl, terminationUrl)));
        SdkScreens.waitForScreen(mActivity, ThreeDSecureLayout.class);
        WebView bankPage = (WebView) SdkScreens.current(mActivity).findViewById(R.id.finance_verification_threedsecure_web);
        // Robolectric does not load the bank page, so the test calls the WebView client directly.
        // This acts as if the page redirected to the termination URL with a hold status and three
        // attempts.
        shadowOf(bankPage).getWebViewClient().shouldOverrideUrlLoading(bankPage, terminationUrl + "status=hold&MaxAttempts=3");
        SdkScreens.waitForScreen(mActivity, HoldLayout.class);
        EditText amount = (EditText) mActivity.findViewById(R.id.finance_verification_hold_amount);
        final TextView error = (TextView) mActivity.findViewById(R.id.finance_verification_error);

        // 2.00 is not the held amount. The expected message is formatted with 2, which matches
        // MaxAttempts=3 less this one wrong try.
        amount.setText("2.00");
        mActivity.findViewById(R.id.finance_verification_hold_confirm_amount).performClick();
        // Waits on the error view's visibility because a wrong amount keeps the hold screen
        // instead of changing screens.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(mApp.getString(R.string.finance_verification_hold_error_invalid_amount, 2), error.getText().toString());

        // The backend's HELD_AMOUNT is the amount that passes and leads to the success screen.
        amount.setText(FinanceTestBackend.HELD_AMOUNT);
        mActivity.findViewById(R.id.finance_verification_hold_confirm_amount).performClick();
        SdkScreens.waitForScreen(mActivity, SuccessLayout.class);
    }
}
