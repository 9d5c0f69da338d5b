/*
 * Drives the create screen of the top-up screen's auto tab against a local server.
 * openCreateScreen installs a dispatcher that answers the line's auto top-up summary, the saved
 * card list and the create call itself, and passes every other request to FinanceTestBackend. It
 * then opens the top-up screen, switches to the auto tab and waits until the create screen shows
 * both the saved card and the strategy row. The create call's body is kept in mCreated so tests
 * can check what was sent, and mAccepting chooses between a 201 and a 402 decline.
 */
package com.jaldatro.veon.sdk.finance.auto.create;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.finance.FinanceTestBackend;
import com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessLayout;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.widget.error.ErrorLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;

/**
 * Creating an auto top-up from the top-up screen's auto tab with the saved default card: the
 * strategy sheet replaces the default threshold strategy by a monthly recurring one, and the wallet
 * declines the creation unless the test accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateAutoTopUpScreenTest {

    private final MockWebServer mServer = new MockWebServer();
    /**
     * Volatile because the test thread sets the flag and the server's dispatch thread reads it.
     */
    private volatile boolean mAccepting;
    /**
     * Written on the dispatch thread and read after waitForScreen returns.
     */
    private volatile String mCreated;
    private VeonSdkActivity mActivity;
    private View mCreate;

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Opens the top-up screen's auto tab as the app does and waits for the create screen with the
     * saved default card and the default strategy.
     */
    private void openCreateScreen() throws Exception {
        final FinanceTestBackend backend = new FinanceTestBackend(mServer.url("/acs").toString());
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                MockResponse json = new MockResponse().setHeader("Content-Type", "application/json");
                String call = request.getMethod() + " " + request.getPath();
                // Only this exact query matches: the number the backend's lines answer lists. The
                // summary offers the threshold strategy first and the recurring one second.
                if (call.equals("GET /wallet/v02/topup/auto?msisdn=380671234567")) {
                    return json.setBody("{\"current\":[],\"scopes\":[\"CREATE\"],\"strategies\":["
                            + "{\"id\":\"threshold-1\",\"type\":\"THRESHOLD\",\"amount\":5,\"currency\":\"UAH\"},"
                            + "{\"id\":\"recurring-1\",\"type\":\"RECURRING\",\"recurrence\":\"P1M\"}],"
                            + "\"paymentRestrictions\":[{\"type\":\"PAYMENT_CARD\",\"amounts\":"
                            + "[{\"type\":\"FREE_AMOUNT\",\"currency\":\"UAH\",\"min\":\"10\",\"max\":\"1000\"}]}]}");
                }
                if (call.equals("GET /wallet/v02/payment-means")) {
                    // A single card marked default, whose id pm-1 every create request must carry.
                    return json.setBody("[{\"id\":\"pm-1\",\"default\":true,\"type\":\"PAYMENT_CARD\",\"cardTail\":\"1111\","
                            + "\"issuer\":\"Visa\"}]");
                }
                if (call.equals("POST /wallet/v02/topup/auto")) {
                    // The body is kept before the response is chosen, so declined requests are
                    // recorded too.
                    mCreated = request.getBody().readUtf8();
                    // Accepting gives an empty 201; otherwise a 402 with an error body.
                    return mAccepting ? new MockResponse().setResponseCode(201) : json.setResponseCode(402)
                            .setBody("{\"code\":\"payment_declined\",\"message\":\"Payment declined\"}");
                }
                // Every other request goes to the shared backend; accept is never called on it
                // here, so its gateways keep declining.
                return backend.dispatch(request);
            }
        });
        final VeonSdkActivity activity = FinanceTestBackend.openTopUp(mServer, Opco.KYIVSTAR);

        // The auto tab holds one screen per state, so the shown create screen is searched for
        // below.
        activity.findViewById(R.id.selfcare_top_up_tab_auto).performClick();
        final View[] create = new View[1];
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                create[0] = shownCreateScreen(activity.findViewById(android.R.id.content));
                // Both the card and strategy rows must be shown before the test goes on, so the
                // data for each has arrived.
                return create[0] != null && create[0].findViewById(R.id.widget_selfcare_existing_credit_card_layout).isShown()
                        && create[0].findViewById(R.id.selfcare_topup_auto_create_edit_strategy_wrapper).isShown();
            }
        });
        mActivity = activity;
        mCreate = create[0];
    }

    @Test
    public void recurringStrategyChosenInTheSheetIsCreatedWhenAccepted() throws Exception {
        openCreateScreen();
        final View[] create = {mCreate};
        final VeonSdkActivity activity = mActivity;
        final TextView strategy = (TextView) create[0].findViewById(R.id.selfcare_topup_auto_create_strategy);
        // Remembers the default strategy's text so the change after choosing in the sheet can be
        // detected.
        final String threshold = strategy.getText().toString();

        create[0].findViewById(R.id.selfcare_topup_auto_create_edit_strategy_wrapper).performClick();
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the sheet with two rows, one for each strategy in the summary.
                return ShadowDialog.getLatestDialog() != null && ((RecyclerView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.selfcare_auto_topup_create_strategy_recycler)).getChildCount() == 2;
            }
        });
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.selfcare_auto_topup_create_strategy_recycler))
                .getChildAt(1).performClick();
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the strategy row's text has changed from the remembered default.
                return !strategy.getText().toString().equals(threshold);
            }
        });

        ((TextView) create[0].findViewById(R.id.widget_selfcare_free_amount_edit_text)).setText("100");
        SdkScreens.current(activity);
        // Accepting is switched on just before activation, so the create call gets the 201.
        mAccepting = true;
        create[0].findViewById(R.id.selfcare_topup_auto_create_activate).performClick();

        SdkScreens.waitForScreen(activity, CreateAutoTopUpSuccessLayout.class);
        // The body must name the recurring strategy and the default card.
        assertTrue(mCreated, mCreated.contains("\"id\":\"recurring-1\"") && mCreated.contains("\"paymentMeanId\":\"pm-1\""));
    }

    @Test
    public void declinedCreationShowsTheErrorScreen() throws Exception {
        // mAccepting stays false, so the create call gets the 402 and the flow must end on the
        // error screen.
        openCreateScreen();
        ((TextView) mCreate.findViewById(R.id.widget_selfcare_free_amount_edit_text)).setText("100");
        SdkScreens.current(mActivity);
        mCreate.findViewById(R.id.selfcare_topup_auto_create_activate).performClick();

        SdkScreens.waitForScreen(mActivity, ErrorLayout.class);
        // The declined request is still recorded, and it carries the default card.
        assertTrue(mCreated, mCreated.contains("\"paymentMeanId\":\"pm-1\""));
    }

    /**
     * The auto tab holds a screen for each state of the line's auto top-up; the create one is shown.
     */
    private static View shownCreateScreen(View view) {
        // isShown is true only when the view and all its ancestors are visible, so hidden state
        // screens are skipped.
        if (view instanceof CreateAutoTopUpLayout && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownCreateScreen(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
