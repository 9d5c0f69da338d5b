/*
 * Runs a single card top-up through VeonSdkActivity under Robolectric with the SDK set up by the
 * application's own configuration, talking to servers that LocalServers starts before the
 * application is created. The test stores an identity and an access token, opens the top-up screen
 * and pays 100 twice with a newly typed card. The first attempt is declined and the error screen
 * shows; after PaymentProviders.accept() the same steps reach the success screen. topUpWithNewCard
 * expects the activity to be on TopUpLayout when it is called.
 */
package com.jaldatro.veon.sdk.finance.single;

import android.app.Application;
import android.widget.TextView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.finance.FinanceTestBackend;
import com.jaldatro.veon.sdk.finance.TopUpLayout;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessLayout;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.error.ErrorLayout;
import com.solvarel.servers.LocalServers;
import com.solvarel.servers.backend.SdkBackend;
import com.solvarel.servers.payment.PaymentProviders;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Single card top-up as the application sets the SDK up (ProductionConfig: the wallet on the backend host, the card
 * gateway's PROD_TORONTO environment with its pinned key), against the servers' stand-ins: declined, then paid once the
 * gateway accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionGatewayTopUpTest {

    private VeonSdkActivity mActivity;

    /**
     * With no card chosen, the top-up button opens the payment methods list; the method waits for
     * its item to appear, types the card on the current screen, uses it, and returns to
     * TopUpLayout before entering the amount and paying.
     */
    private void topUpWithNewCard(final String amount) throws Exception {
        mActivity.findViewById(R.id.selfcare_topup_single_top_up_button).performClick();
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.findViewById(R.id.finance_paymentmethods_list_item_layout) != null;
            }
        });
        mActivity.findViewById(R.id.finance_paymentmethods_list_item_layout).performClick();
        FinanceTestBackend.typeCard(SdkScreens.current(mActivity));
        mActivity.findViewById(R.id.selfcare_topup_auto_single_usecard_use_card).performClick();
        SdkScreens.waitForScreen(mActivity, TopUpLayout.class);
        ((TextView) mActivity.findViewById(R.id.widget_selfcare_free_amount_edit_text)).setText(amount);
        SdkScreens.current(mActivity);
        mActivity.findViewById(R.id.selfcare_topup_single_top_up_button).performClick();
    }

    /** The servers are up before the application is created, as for a device. */
    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void cardTopUpIsDeclinedByTheGatewayAndPaidOnceItAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An identity for Opco.KYIVSTAR and a token that expires 3_600_000 ms (one hour) from now
        // are stored before goToTopUp, so the opened screen starts signed in and the token
        // outlives the test.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.KYIVSTAR.getValue()).build());
        // signed in as users.json's Armenian user, whose line selfcare.json has
        VeonDagger.getInstance().get(ApplicationComponent.class).provideTokenRepository()
                .storeAccessToken(SdkBackend.token("37499010203"), System.currentTimeMillis() + 3_600_000L);
        VeonSdkActivity.goToTopUp(app);
        // goToTopUp starts an activity from the application; the shadow hands back that intent so
        // Robolectric builds and sets up the activity from it.
        mActivity = Robolectric.buildActivity(VeonSdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SdkScreens.waitForScreen(mActivity, TopUpLayout.class);

        topUpWithNewCard("100");
        // The payment providers have not accepted yet, so the first attempt must end on the error
        // screen with the single top-up error header.
        SdkScreens.waitForScreen(mActivity, ErrorLayout.class);
        assertEquals(app.getString(R.string.selfcare_topup_single_error_header),
                ((TextView) mActivity.findViewById(R.id.status_message)).getText().toString());
        // The status button leads back to TopUpLayout, which is awaited after accept().
        mActivity.findViewById(R.id.status_button).performClick();

        // From here the payment providers accept, so the same card and amount must reach the
        // success screen.
        PaymentProviders.accept();
        SdkScreens.waitForScreen(mActivity, TopUpLayout.class);
        topUpWithNewCard("100");
        SdkScreens.waitForScreen(mActivity, SingleTopUpSuccessLayout.class);
    }
}
