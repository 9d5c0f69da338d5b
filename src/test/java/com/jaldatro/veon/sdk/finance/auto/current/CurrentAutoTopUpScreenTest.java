/*
 * Drives the top-up screen's auto tab in a Robolectric activity backed by a MockWebServer. The
 * dispatcher answers the auto top-up list and its DELETE itself and passes every other request to
 * the shared finance test backend. The test opens the screen, switches to the auto tab and waits
 * for the shown current auto top-up screen. It then taps deactivate, confirms in the dialog and
 * waits for the success screen. The mDeleted flag is set from the server's dispatch thread, and it
 * is how the test learns that the DELETE reached the server.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.finance.FinanceTestBackend;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.widget.success.SuccessLayout;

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
 * Cancelling the line's current auto top-up from the top-up screen's auto tab: the deactivate
 * button asks in a dialog, and its yes deletes the shown auto top-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrentAutoTopUpScreenTest {

    private final MockWebServer mServer = new MockWebServer();
    /**
     * Written on MockWebServer's dispatch thread and read on the test thread, so it is volatile to
     * make that write visible without any other locking.
     */
    private volatile boolean mDeleted;

    @After
    public void tearDown() throws Exception {
        // Releases the server's port and thread after each test, so the next test gets a fresh
        // server.
        mServer.shutdown();
    }

    @Test
    public void yesInTheDeleteDialogCancelsTheCurrentAutoTopUp() throws Exception {
        final FinanceTestBackend backend = new FinanceTestBackend(mServer.url("/acs").toString());
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Matching on method plus path keeps the GET and the DELETE apart. The query
                // string is part of the path, so the GET only matches for msisdn 380671234567.
                String call = request.getMethod() + " " + request.getPath();
                if (call.equals("GET /wallet/v02/topup/auto?msisdn=380671234567")) {
                    // One active current auto top-up with id auto-1 and DELETE among the scopes.
                    // That id is the one the DELETE branch below waits for.
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"current\":[{"
                            + "\"id\":\"auto-1\",\"label\":\"Main line\",\"msisdn\":\"380671234567\","
                            + "\"amount\":{\"value\":100,\"currency\":\"UAH\"},\"paymentMeanId\":\"pm-1\",\"strategy\":"
                            + "{\"id\":\"threshold-1\",\"type\":\"THRESHOLD\",\"amount\":5,\"currency\":\"UAH\"},\"active\":true}],"
                            + "\"scopes\":[\"CREATE\",\"DELETE\"],\"strategies\":[],\"paymentRestrictions\":[]}");
                }
                if (call.equals("DELETE /wallet/v02/topup/auto/auto-1")) {
                    mDeleted = true;
                    return new MockResponse().setResponseCode(204);
                }
                // Every request not matched above falls through to the shared backend unchanged.
                return backend.dispatch(request);
            }
        });
        final VeonSdkActivity activity = FinanceTestBackend.openTopUp(mServer, Opco.KYIVSTAR);

        activity.findViewById(R.id.selfcare_top_up_tab_auto).performClick();
        final View[] current = new View[1];
        // The auto tab's screen appears only after its responses arrive, so the test polls. The
        // found view is kept in a one-element array because the anonymous Callable can only write
        // through a final reference.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                current[0] = shownCurrentScreen(activity.findViewById(android.R.id.content));
                return current[0] != null;
            }
        });
        current[0].findViewById(R.id.selfcare_topup_auto_current_deactivate_button).performClick();
        // Checking for the ok button as well as a dialog keeps an earlier, unrelated dialog from
        // passing as the confirmation.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                        .findViewById(R.id.selfcare_topup_auto_current_deactivate_button_ok) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.selfcare_topup_auto_current_deactivate_button_ok).performClick();

        // Reaching the success screen alone would not prove the request. mDeleted confirms that
        // the DELETE for auto-1 reached the server.
        SdkScreens.waitForScreen(activity, SuccessLayout.class);
        assertTrue(mDeleted);
    }

    /**
     * The auto tab holds a screen for each state of the line's auto top-up; the current one is shown.
     */
    private static View shownCurrentScreen(View view) {
        // isShown needs the view and all its ancestors to be visible, so a CurrentAutoTopUpLayout
        // that the tab holds but hides is skipped.
        if (view instanceof CurrentAutoTopUpLayout && view.isShown()) {
            return view;
        }
        // Depth-first search in child order that returns the first shown match, or null when none
        // is shown yet.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownCurrentScreen(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
