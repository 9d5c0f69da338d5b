/*
 * Drives the offer checkout presenter end to end against a MockWebServer whose dispatcher answers
 * the lines, dashboard, order init and order confirm calls. Every service runs on
 * Schedulers.immediate(), so each emission on a view subject finishes its requests and view
 * callbacks before onNext returns, and the test can assert right after it. The test view feeds
 * offer ids and order ids in through two PublishSubjects and sends every output stream to one
 * shared event list, so assertions read events in arrival order. Only order-related and unknown
 * requests are recorded, for checks on bodies and headers. A second test binds the offer
 * description presenter to the same server to show that a top-up activation is not ordered again
 * when the lines reload.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.jaldatro.veon.sdk.selfcare.dashboard.DashboardApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardServiceImpl;
import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersServiceImpl;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionView;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.solvarel.veon.common.lines.LineApi;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesServiceImpl;
import com.solvarel.veon.common.lines.model.Line;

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
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The offer checkout screen's presenter: with the balance of the first line shown, the chosen
 * offer's order is started and then confirmed.
 */
public class OfferCheckoutPresenterTest {

    /**
     * Started in setUp and shut down in tearDown, so each test gets its own server and dispatcher.
     */
    private MockWebServer mServer;
    /**
     * Each request is added before its response is sent, so it is already in the list when the
     * synchronous call returns; in the first test index 0 is the init POST and index 1 the confirm
     * PUT.
     */
    private final List<RecordedRequest> mOrderRequests = new ArrayList<>();
    /**
     * Stands in for the view's order clicks; each offer id pushed here starts one order init.
     */
    private final PublishSubject<String> mOfferIds = PublishSubject.create();
    /**
     * Each order id pushed here asks the presenter to confirm that order.
     */
    private final PublishSubject<String> mOrderIds = PublishSubject.create();
    /**
     * One sink shared by every view output, so the tests check both the type and the position of
     * each event.
     */
    private final List<Object> mEvents = new ArrayList<>();
    /**
     * Kept so tearDown can release the presenter's subscriptions to the view.
     */
    private Subscription mBinding;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routes on method and path together, e.g. "POST /opco/v02/orders/init", so a
                // matching path with another method falls through to the 404.
                String call = request.getMethod() + " " + request.getPath();
                if (call.equals("GET /opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-4\",\"msisdn\":\"3331234567\"}]}");
                } else if (call.equals("GET /opco/v02/dashboard")) {
                    return new MockResponse().setBody("{\"header\":{\"glance\":{\"remaining\":[]},\"balance\":12.5,"
                            + "\"msisdn\":\"3331234567\",\"subscriptionType\":\"PREPAID\",\"currencyCode\":\"EUR\"},"
                            + "\"serviceGroups\":[]}");
                }
                // Placed after the lines and dashboard branches, so those loads never shift the
                // indices the tests read.
                mOrderRequests.add(request);
                if (call.equals("POST /opco/v02/orders/init")) {
                    return new MockResponse().setBody("{\"orderId\":\"o-5\",\"activationDate\":\"2026-12-16T00:00:00Z\","
                            + "\"termsOfService\":\"Terms\"}");
                } else if (call.equals("PUT /opco/v02/orders/confirm")) {
                    return new MockResponse().setResponseCode(204);
                }
                // Any call not matched above gets a 404 with an empty JSON object.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        mServer.start();
        // The order requests carry the id of the first line in the lines answer, "line-4", as
        // their Line-Id header.
        LinesRepository lines = new LinesRepository(
                new LinesServiceImpl(SelfcareServer.api(mServer, LineApi.class), Schedulers.immediate()));
        // All three services share the immediate scheduler, so results reach the view on the test
        // thread and in order.
        OfferCheckoutPresenter presenter = new OfferCheckoutPresenter(
                new OffersServiceImpl(SelfcareServer.api(mServer, OffersApi.class), Schedulers.immediate()),
                lines,
                new GlobalDashboardServiceImpl(SelfcareServer.api(mServer, DashboardApi.class),
                        new SubscriptionRepository(), Schedulers.immediate()));
        // Binding must come before any emission, because a PublishSubject drops items sent while
        // it has no subscriber.
        mBinding = presenter.bind(new TestView());
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unsubscribe();
        mServer.shutdown();
    }

    @Test
    public void chosenOfferIsOrderedWithTheBalanceShownThenConfirmed() throws Exception {
        // One offer id runs the whole init chain: the default line, the balance and the order
        // response all arrive before the next assertion.
        mOfferIds.onNext("of-2");
        // The default line must be the very first event.
        assertEquals("line-4", ((Line) mEvents.get(0)).getLineId());
        BalanceModel balance = (BalanceModel) first(BalanceModel.class);
        assertEquals(12.5, balance.getCurrentBalance(), 0);
        OrderResponse order = (OrderResponse) first(OrderResponse.class);
        assertEquals("o-5", order.getOrderId());
        // The init POST sends the offer id as a form body, "offerId=of-2".
        assertEquals("offerId=of-2", mOrderRequests.get(0).getBody().readUtf8());
        assertEquals("line-4", mOrderRequests.get(0).getHeader("Line-Id"));

        // Confirming with the id from the init answer, "o-5", makes the confirm body join both ids
        // as "offerId=of-2&orderId=o-5".
        mOrderIds.onNext(order.getOrderId());
        assertEquals("offerId=of-2&orderId=o-5", mOrderRequests.get(1).getBody().readUtf8());
        // The message prints every event if the last one is not a FetchingCompleted.
        assertTrue(String.valueOf(mEvents), mEvents.get(mEvents.size() - 1) instanceof FetchingCompleted);
        // first returns null when nothing matches, so this asserts that no step reported an error.
        assertEquals(null, first(FetchingError.class));
    }

    @Test
    public void aTopUpOfferActivatedOnItsPageIsOrderedOnceWhenTheLinesLoadAgain() throws Exception {
        // A repository of its own, so the invalidate below reloads only the lines the description
        // presenter sees.
        LinesRepository lines = new LinesRepository(
                new LinesServiceImpl(SelfcareServer.api(mServer, LineApi.class), Schedulers.immediate()));
        final PublishSubject<Offer> activate = PublishSubject.create();
        // Uses the same server; setUp's checkout presenter stays bound but gets no input in this
        // test.
        OfferDescriptionPresenter presenter = new OfferDescriptionPresenter(
                new OffersServiceImpl(SelfcareServer.api(mServer, OffersApi.class), Schedulers.immediate()), lines);
        Subscription binding = presenter.bind(new OfferDescriptionView() {
            @Override
            public Observable<String> onLoad() {
                // never() keeps the offer load from running, so only the activation path makes
                // requests.
                return Observable.never();
            }

            @Override
            public Func1<Observable<FetchingStart>, Subscription> getOfferStarted() {
                return collect();
            }

            @Override
            public Func1<Observable<FetchingError>, Subscription> getOfferError() {
                return collect();
            }

            @Override
            public Func1<Observable<Offer>, Subscription> getOfferCompleted() {
                return collect();
            }

            @Override
            public Observable<Offer> onActivateTopUpOffer() {
                return activate;
            }

            @Override
            public Func1<Observable<FetchingCompleted>, Subscription> activateTopUpOfferCompleted() {
                return collect();
            }
        });

        // Only the id and the title are set and the other fields are null; one activation must
        // leave two recorded requests, and lines loads are not counted because the dispatcher
        // returns before recording them.
        activate.onNext(new Offer("of-2", null, null, "Top-up 10", null, null, null, null, null, null, null));
        assertEquals(2, mOrderRequests.size());

        // The lines load again (a refresh): the offer is not ordered a second time.
        lines.invalidate();
        // invalidate followed by getLines forces a fresh lines fetch; if the activation were
        // replayed on each lines emission, the count would grow past two.
        lines.getLines();
        // Released here because tearDown only undoes the setUp binding.
        binding.unsubscribe();
        assertEquals(2, mOrderRequests.size());
    }

    /**
     * Scans the events in order and returns the earliest instance of the type, or null if there is
     * none; callers cast the result.
     */
    private Object first(Class<?> type) {
        for (Object event : mEvents) {
            if (type.isInstance(event)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Each call gives an RxUi.ui sink on the immediate scheduler that appends to mEvents, so all
     * streams share one ordered list.
     */
    private <T> Func1<Observable<T>, Subscription> collect() {
        return RxUi.ui(mEvents::add, Schedulers.immediate());
    }

    /**
     * Hands the presenter the two subjects as its inputs and one collect sink for each output.
     */
    private final class TestView implements OfferCheckoutView {
        @Override
        public Func1<Observable<Line>, Subscription> defaultLine() {
            return collect();
        }

        @Override
        public Func1<Observable<BalanceModel>, Subscription> accountBalance() {
            return collect();
        }

        @Override
        public Observable<String> initOfferOrder() {
            return mOfferIds;
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> offerOrderStart() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> offerOrderFailed() {
            return collect();
        }

        @Override
        public Func1<Observable<OrderResponse>, Subscription> offerOrder() {
            return collect();
        }

        @Override
        public Observable<String> confirmOrder() {
            return mOrderIds;
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> confirmOfferOrderStart() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> confirmOfferOrderFailed() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingCompleted>, Subscription> confirmedOrderCompleted() {
            return collect();
        }
    }
}
