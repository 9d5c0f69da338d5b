/*
 * Opens the top-up screen for one opco with a MockWebServer behind it and follows the toolbar's
 * right button into the top-up history. The first test lets the shared finance backend answer
 * every call and checks the two history rows and their amounts. The second makes the lines request
 * fail with 503 and taps try again on the error overlay. It then checks that the overlay stays
 * shown and that nothing was thrown on the main thread.
 */
package com.jaldatro.veon.sdk.finance.history;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.finance.FinanceTestBackend;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A Wind user opens the top-up history from the top-up screen's toolbar and sees the line's past
 * top-ups, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopUpHistoryScreenTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void historyOpensFromTheTopUpToolbarAndListsThePastTopUps() throws Exception {
        mServer.setDispatcher(new FinanceTestBackend(mServer.url("/acs").toString()));
        final VeonSdkActivity activity = FinanceTestBackend.openTopUp(mServer, Opco.WIND);

        SdkScreens.current(activity).findViewById(R.id.component_toolbar_right_nav_button).performClick();
        // Waits until the list has laid out two rows. A RecyclerView only has child views for rows
        // it has bound, so reading rows earlier could find nothing.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.selfcare_topup_history_list);
                return list != null && list.getChildCount() == 2;
            }
        });

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.selfcare_topup_history_list);
        // Expected amounts use the default locale with at least two fraction digits. So 5.5 is
        // expected as "5.50" in an English locale and as "5,50" in a German one.
        NumberFormat amount = NumberFormat.getInstance(Locale.getDefault());
        amount.setMinimumFractionDigits(2);
        // Row order is checked through the amounts: 5.5 in row 0, then 20 in row 1.
        assertEquals(amount.format(5.5), amountOf(list, 0));
        assertEquals(amount.format(20), amountOf(list, 1));
    }

    @Test
    public void tryAgainAfterTheLinesFailedToLoadKeepsTheErrorShown() throws Exception {
        final FinanceTestBackend backend = new FinanceTestBackend(mServer.url("/acs").toString());
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the lines request fails. Everything else still gets the backend's answers,
                // so the history screen meets that one failure alone.
                return request.getPath().equals("/opco/v02/lines") ? new MockResponse().setResponseCode(503) : backend.dispatch(request);
            }
        });
        final VeonSdkActivity activity = FinanceTestBackend.openTopUp(mServer, Opco.WIND);
        // What the main thread throws from a posted task ends the app on a device.
        final Throwable[] crash = new Throwable[1];
        // Records the throwable instead of letting it end the run, so the assertion below can
        // report it.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                crash[0] = throwable;
            }
        });

        SdkScreens.current(activity).findViewById(R.id.component_toolbar_right_nav_button).performClick();
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View error = activity.findViewById(R.id.selfcare_topup_history_verification_overlay_error);
                return error != null && error.isShown();
            }
        });
        View error = activity.findViewById(R.id.selfcare_topup_history_verification_overlay_error);
        // Tapping the overlay's sub message is the try again. The lines request it leads to fails
        // again with 503.
        error.findViewById(R.id.overlay_error_sub_message).performClick();
        SdkScreens.current(activity);
        // Clears the handler so later code on this thread gets the default behaviour back.
        Thread.currentThread().setUncaughtExceptionHandler(null);

        assertNull(crash[0]);
        // error is the view found before the tap, so this checks that the same overlay stayed
        // shown after the retry.
        assertTrue(error.isShown());
    }

    private static String amountOf(RecyclerView list, int row) {
        // getChildAt counts laid-out child views, not adapter positions, so row indexes match only
        // while the list is unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(R.id.selfcare_topup_history_item_amount)).getText().toString();
    }
}
