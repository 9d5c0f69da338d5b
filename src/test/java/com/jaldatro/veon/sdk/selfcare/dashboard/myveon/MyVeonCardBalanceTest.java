/*
 * Checks the my-veon card of a Jazz user with ASSOCIATION_DONE against a local server. The
 * dispatcher returns one line, line-1, and answers the dashboard call only when it carries that
 * line's id in the Line-Id header; everything else gets 404. After the card is placed in a themed
 * activity, the test waits until its bucket list has an adapter. It then checks which blocks are
 * shown, the balance text and the number of bundle items.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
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

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The my-veon card of a user whose line is joined: it shows the line's balance and bundles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyVeonCardBalanceTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void balanceAndBundlesOfTheJoinedLine() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-1\",\"msisdn\":\"3001234567\"}]}");
                }
                // Matching on the Line-Id header means a dashboard request for any other line
                // falls through to the 404 below, so the later checks also confirm that the card
                // asked for line-1.
                if (request.getPath().equals("/opco/v02/dashboard") && "line-1".equals(request.getHeader("Line-Id"))) {
                    // The answer holds a balance of 7.25 and exactly one service group, an SMS
                    // allowance with 300 remaining, which the later item count of 1 corresponds
                    // to.
                    return new MockResponse().setBody("{\"header\":{\"glance\":{\"remaining\":[]},\"balance\":7.25,"
                            + "\"msisdn\":\"3001234567\",\"subscriptionType\":\"PREPAID\",\"currencyCode\":\"PKR\"},"
                            + "\"serviceGroups\":[{\"consumption\":{\"consumptionType\":\"LIMITED\",\"remainingAmount\":300},"
                            + "\"serviceType\":\"SMS\",\"label\":\"SMS\",\"buckets\":[]}]}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(app, mServer.url("/"));
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.JAZZ.getValue()).withIsOpCo(true)
                        .withCountryPrefix("92").withMsisdn("3001234567")
                        .withAssociationStatus(AssociationStatus.ASSOCIATION_DONE.toValue()).build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(R.style.VeonAppTheme);
        final MyVeonCard card = new MyVeonCard(host);
        host.setContentView(card);

        // A non-null adapter on the bucket list is taken as the sign that the dashboard answer has
        // been bound; the assertions below rely on that.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) card.findViewById(R.id.selfcare_dashboard_myveon_bundles)
                        .findViewById(R.id.selfcare_dashboard_bucket_list)).getAdapter() != null;
            }
        });
        assertEquals(View.VISIBLE, card.findViewById(R.id.selfcare_dashboard_myveon_selfcare_content).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.selfcare_dashboard_myveon_topup).getVisibility());
        // The plain balance view is expected to be gone, while the ongoing balance view carries
        // the amount.
        assertEquals(View.GONE, card.findViewById(R.id.selfcare_dashboard_myveon_balance).getVisibility());
        String balance = ((TextView) card.findViewById(R.id.selfcare_dashboard_myveon_balance_ongoing)).getText().toString();
        // The check uses contains rather than equals, so text around the amount, such as a
        // currency, does not affect it.
        assertTrue(balance, balance.contains("7.25"));
        // Expects one item, matching the single service group in the answer.
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.selfcare_dashboard_myveon_bundles)
                .findViewById(R.id.selfcare_dashboard_bucket_list)).getAdapter().getItemCount());
    }
}
