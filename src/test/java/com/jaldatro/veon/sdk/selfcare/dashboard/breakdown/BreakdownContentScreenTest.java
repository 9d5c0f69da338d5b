/*
 * Robolectric test that starts the SDK on a MockWebServer, stores a Kyivstar identity and opens
 * VeonSdkActivity through goToDashboard. It then checks that the breakdown screen shows the line's
 * bundles and balance rows. The server's dispatcher answers by path rather than from a queue, so
 * the order of the activity's requests does not matter. Because the screen fills asynchronously,
 * the test idles until the bundle list has an adapter before it checks the views.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard breakdown screen as the app opens it, filled with the line's balance and bundles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BreakdownContentScreenTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void balanceAndBundlesOfTheLineAreShown() throws Exception {
        // The dispatcher is set before the SDK starts, so every request the SDK sends is answered
        // by path.
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/opco/v02/lines")) {
                    // One line, line-1, whose id the dashboard request then carries.
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-1\",\"msisdn\":\"3331234567\"}]}");
                }
                if (request.getPath().equals("/opco/v02/dashboard")) {
                    // Balance 12.5 and deactivation limit 1.5 feed the two balance rows; the
                    // single SMS service group gives one bundle.
                    return new MockResponse().setBody("{\"header\":{\"glance\":{\"remaining\":[]},"
                            + "\"balance\":12.5,\"previousBalance\":20.0,\"msisdn\":\"3331234567\","
                            + "\"subscriptionType\":\"POSTPAID\",\"currencyCode\":\"EUR\",\"deactivationLimit\":1.5},"
                            + "\"serviceGroups\":[{\"consumption\":{\"consumptionType\":\"LIMITED\",\"remainingAmount\":300},"
                            + "\"serviceType\":\"SMS\",\"label\":\"SMS\",\"buckets\":[]}]}");
                }
                // The splash, the activity's first screen until the dashboard replaces it, gets no answer.
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(app, mServer.url("/"));
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.KYIVSTAR.getValue()).build());

        // goToDashboard starts the activity from the application; Robolectric records that intent,
        // and getNextStartedActivity hands it over so setup() can run the activity through its
        // lifecycle.
        VeonSdkActivity.goToDashboard(app);
        VeonSdkActivity activity = Robolectric
                .buildActivity(VeonSdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The message shows which screen is actually current if it is not the breakdown layout.
        final View screen = SdkScreens.current(activity);
        assertTrue(String.valueOf(screen), screen instanceof BreakdownLayout);

        // The bucket list sits inside the bundles container, so the lookup goes through both ids.
        final RecyclerView bundles = screen.findViewById(R.id.selfcare_dashboard_breakdown_bundles)
                .findViewById(R.id.selfcare_dashboard_bucket_list);
        // The adapter appears only after the dashboard data arrives, so the checks below would run
        // too early without this wait.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bundles.getAdapter() != null;
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.selfcare_dashboard_breakdown_content).getVisibility());
        // One item, the SMS service group.
        assertEquals(1, bundles.getAdapter().getItemCount());
        // Kyivstar: the current balance in the main row, the deactivation limit in the second.
        String balance = ((TextView) screen.findViewById(R.id.selfcare_dashboard_breakdown_balance)).getText().toString();
        String limit = ((TextView) screen.findViewById(R.id.selfcare_dashboard_breakdown_balance_ongoing)).getText().toString();
        // contains() is used, so formatting around the number does not affect the check.
        assertTrue(balance, balance.contains("12.5"));
        assertTrue(limit, limit.contains("1.5"));
    }
}
