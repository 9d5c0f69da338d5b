/*
 * Exercises ServicesServiceImpl and OffersServiceImpl, both built on Schedulers.immediate, against
 * a local server that plays the subscriptions API. The dispatcher keys each answer on method plus
 * path, records every request in mRequests, and returns 404 for anything unmatched. Each test
 * turns a service call's stream of states into its last state with toBlocking. completed()
 * requires that last state to be FetchingCompleted and returns its content, so the checks work on
 * parsed models and on the recorded requests.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersServiceImpl;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferCategoriesResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesServiceImpl;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.EffectiveServices;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.ServiceStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My subscriptions, one subscription, the offers, and activating and deactivating, against a
 * local server answering as the self-care subscriptions API.
 */
public class SubscriptionsServicesTest {

    /**
     * One effective, toggleable service, used both inside the services list and as the answer when
     * that service is fetched by id.
     */
    private static final String SERVICE = "{\"serviceId\":\"s1\",\"productId\":\"p1\",\"name\":\"Night calls\","
            + "\"productType\":\"service\",\"status\":\"effective\",\"toggleable\":true}";
    /**
     * An order with id o-9, returned both for starting an offer order and for deleting a service.
     */
    private static final String ORDER = "{\"orderId\":\"o-9\",\"activationDate\":\"2026-12-16T00:00:00Z\","
            + "\"termsOfService\":\"Terms\"}";

    private MockWebServer mServer;
    /**
     * Holds every request in arrival order, so the tests can look at headers, methods and bodies
     * by index.
     */
    private final List<RecordedRequest> mRequests = new ArrayList<>();
    private ServicesServiceImpl mServices;
    private OffersServiceImpl mOffers;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                mRequests.add(request);
                // Keying on method and path means the same path with another verb falls through to
                // 404.
                String call = request.getMethod() + " " + request.getPath();
                if (call.equals("GET /opco/v02/services")) {
                    return ok("{\"plans\":[{\"serviceId\":\"plan-1\",\"productId\":\"p0\",\"name\":\"Basic\","
                            + "\"productType\":\"priceplan\",\"status\":\"effective\",\"toggleable\":false}],"
                            + "\"services\":[" + SERVICE + "],\"options\":[]}");
                } else if (call.equals("GET /opco/v02/services/s1")) {
                    return ok(SERVICE);
                } else if (call.equals("DELETE /opco/v02/service/s1")) {
                    return ok(ORDER);
                } else if (call.equals("GET /opco/v02/categorizedOffers")) {
                    return ok("{\"subcategories\":[{\"name\":\"Internet\",\"offers\":[{\"offerId\":\"of-1\","
                            + "\"name\":\"10 GB\",\"offerType\":\"option\"}]}]}");
                } else if (call.equals("POST /opco/v02/orders/init")) {
                    return ok(ORDER);
                } else if (call.equals("PUT /opco/v02/orders/confirm")) {
                    // A 204 answer carries no body, so confirming is checked by its state alone.
                    return new MockResponse().setResponseCode(204);
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        mServer.start();
        mServices = new ServicesServiceImpl(SelfcareServer.api(mServer, ServicesApi.class), Schedulers.immediate());
        mOffers = new OffersServiceImpl(SelfcareServer.api(mServer, OffersApi.class), Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void mySubscriptionsAndOneOfThem() {
        EffectiveServices mine = (EffectiveServices) completed(mServices.getEffectiveServices("line-1"));
        assertEquals("Basic", mine.getPlans().get(0).getName());
        // The productType value priceplan is expected to parse to OfferType.PRICE_PLAN.
        assertEquals(OfferType.PRICE_PLAN, mine.getPlans().get(0).getProductType());
        assertEquals("s1", mine.getServices().get(0).getServiceId());
        // The line id passed in travels as the Line-Id header.
        assertEquals("line-1", mRequests.get(0).getHeader("Line-Id"));

        Service service = (Service) completed(mServices.getServiceById("line-1", "s1"));
        assertEquals("Night calls", service.getName());
        // The status value effective parses to ServiceStatus.EFFECTIVE.
        assertEquals(ServiceStatus.EFFECTIVE, service.getStatus());
    }

    @Test
    public void offersAreListedAndAnOfferIsActivatedThenAServiceDeactivated() throws Exception {
        OfferCategoriesResponse categories = (OfferCategoriesResponse) completed(mOffers.getOffersCategories("line-1"));
        assertEquals("Internet", categories.getCategories().get(0).getName());

        OrderResponse order = (OrderResponse) completed(mOffers.initOfferOrder("line-1", "of-1"));
        assertEquals("o-9", order.getOrderId());
        // Request 1 follows the categories request at index 0, and the offer id is sent as the
        // body offerId=of-1.
        assertEquals("offerId=of-1", mRequests.get(1).getBody().readUtf8());

        // Checked without completed() because only the state's type is asserted.
        State confirmed = mOffers.confirmOfferOrder("line-1", "of-1", order.getOrderId()).toBlocking().last();
        assertTrue(confirmed instanceof FetchingCompleted);
        // The confirm body adds the order id taken from the init answer, o-9.
        assertEquals("offerId=of-1&orderId=o-9", mRequests.get(2).getBody().readUtf8());

        OrderResponse deactivation = (OrderResponse) completed(mServices.deactivateService("line-1", "s1"));
        assertEquals("o-9", deactivation.getOrderId());
        // Index 3 is the deactivation, sent as DELETE to /opco/v02/service/s1 and answered with
        // the same order.
        assertEquals("DELETE", mRequests.get(3).getMethod());
    }

    @Test
    public void unknownServiceGivesTheErrorState() {
        // The path for the id "missing" has no match, so the 404 must end the stream in
        // FetchingError.
        State state = mServices.getServiceById("line-1", "missing").toBlocking().last();
        assertTrue(state instanceof FetchingError);
    }

    private static MockResponse ok(String body) {
        return new MockResponse().setBody(body);
    }

    /**
     * Blocks until the stream ends and fails with the state's text if the last state isn't
     * FetchingCompleted; callers cast the returned content to the model they expect.
     */
    private static Object completed(Observable<State> states) {
        State last = states.toBlocking().last();
        assertTrue(String.valueOf(last), last instanceof FetchingCompleted);
        return ((FetchingCompleted) last).getContent();
    }
}
