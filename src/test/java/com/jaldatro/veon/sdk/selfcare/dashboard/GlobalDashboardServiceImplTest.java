/*
 * Tests GlobalDashboardServiceImpl against a MockWebServer through SelfcareServer's Retrofit, on
 * the immediate scheduler and with a real SubscriptionRepository. One dashboard load for a line
 * fills the balance, glance, bucket and subscription-state streams and writes the subscription
 * type to the repository. A second load for the same line is served from the cache, while a load
 * after an error requests again.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ServiceType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionState;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.glance.Glance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard (balance, plan, glance and bundles) as the self-care server answers it.
 */
public class GlobalDashboardServiceImplTest {

    /**
     * Balance 12.5, previous 20.0, EUR, POSTPAID and deactivation limit 1.5; the glance has one
     * DATA entry of 2048, and there is one SMS service group whose buckets array is empty.
     */
    private static final String DASHBOARD = "{\"header\":{"
            + "\"glance\":{\"remaining\":[{\"serviceType\":\"DATA\",\"amount\":2048,\"warnings\":[]}]},"
            + "\"balance\":12.5,\"previousBalance\":20.0,\"msisdn\":\"3331234567\","
            + "\"subscriptionType\":\"POSTPAID\",\"currencyCode\":\"EUR\",\"deactivationLimit\":1.5},"
            + "\"serviceGroups\":[{\"consumption\":{\"consumptionType\":\"LIMITED\",\"remainingAmount\":300},"
            + "\"serviceType\":\"SMS\",\"label\":\"SMS\",\"buckets\":[]}]}";

    private MockWebServer mServer;
    private SubscriptionRepository mSubscriptions;
    private GlobalDashboardServiceImpl mService;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        // A real repository, so the test can read back the subscription type the service writes to
        // it.
        mSubscriptions = new SubscriptionRepository();
        mService = new GlobalDashboardServiceImpl(SelfcareServer.api(mServer, DashboardApi.class),
                mSubscriptions, Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void dashboardOfALineGivesBalancePlanGlanceAndBundles() throws Exception {
        mServer.enqueue(new MockResponse().setBody(DASHBOARD));

        // take(2) collects the first two states, and the second is the outcome checked below.
        List<? extends State> states = mService.getLoadDataRequest("line-1").take(2).toList().toBlocking().single();

        RecordedRequest request = mServer.takeRequest();
        // The line id goes in the Line-Id header, not in the path.
        assertEquals("/opco/v02/dashboard", request.getPath());
        assertEquals("line-1", request.getHeader("Line-Id"));
        assertTrue(states.get(1) instanceof FetchingCompleted);

        BalanceModel balance = mService.getBalance().toBlocking().first();
        // Delta 0 asks for exact values.
        assertEquals(12.5, balance.getCurrentBalance(), 0);
        assertEquals(20.0, balance.getPreviousBalance(), 0);
        assertEquals("EUR", balance.getCurrencyCode());
        assertEquals(SubscriptionType.POSTPAID, balance.getSubscriptionType());
        // The service also stores the subscription type in the repository.
        assertEquals(SubscriptionType.POSTPAID, mSubscriptions.getSubscription().toBlocking().first());

        Glance glance = mService.getGlance().toBlocking().first();
        assertEquals(ServiceType.DATA, glance.getRemainingList().get(0).getServiceType());
        assertEquals(2048, glance.getRemainingList().get(0).getAmount(), 0);

        List<Bucket> buckets = mService.getBuckets().toBlocking().first();
        // The SMS service group becomes the first bucket even though its own buckets array is
        // empty.
        assertEquals(ServiceType.SMS, buckets.get(0).getServiceType());
        // The dashboard JSON has no subscription state field, and the service reports UNKNOWN.
        assertEquals(SubscriptionState.UNKNOWN, mService.getSubscriptionState().toBlocking().first());

        // The same line again is answered from the cache: no second request.
        mService.getLoadDataRequest("line-1").take(2).toList().toBlocking().single();
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void errorAnswerGivesTheErrorStateAndTheNextRequestLoadsAgain() throws Exception {
        // First a 500, then a valid dashboard for the reload.
        mServer.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        mServer.enqueue(new MockResponse().setBody(DASHBOARD));

        List<? extends State> failed = mService.getLoadDataRequest("line-1").take(2).toList().toBlocking().single();
        assertTrue(failed.get(1) instanceof FetchingError);

        // After an error the same line id is fetched again rather than replaying the error.
        List<? extends State> reloaded = mService.getLoadDataRequest("line-1").take(2).toList().toBlocking().single();
        assertTrue(reloaded.get(1) instanceof FetchingCompleted);
        // Two requests: the failed one and the reload.
        assertEquals(2, mServer.getRequestCount());
    }
}
