/*
 * Exercises the service details presenter against a MockWebServer in three steps: load a service
 * by id, deactivate it, then confirm the deactivation order. The services run on
 * Schedulers.immediate(), so each onNext on a view subject completes its request and delivers its
 * events to the shared list before returning, and the test asserts fixed positions in that list.
 * Every request except the lines GET is recorded, so the test can check methods, bodies and the
 * Line-Id header taken from the first line.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersServiceImpl;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesServiceImpl;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;
import com.solvarel.veon.common.lines.LineApi;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesServiceImpl;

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
 * The service details screen's presenter: an opened service is deactivated and the deactivation
 * order confirmed for the user's first line.
 */
public class ServiceDetailsPresenterTest {

    private MockWebServer mServer;
    /**
     * In the test, index 0 is the details GET, 1 the DELETE and 2 the confirm PUT.
     */
    private final List<RecordedRequest> mRequests = new ArrayList<>();
    private final PublishSubject<String> mLoad = PublishSubject.create();
    /**
     * A Void subject stands for a button tap; onNext(null) is one tap, and the same holds for
     * mConfirm.
     */
    private final PublishSubject<Void> mDeactivate = PublishSubject.create();
    private final PublishSubject<Void> mConfirm = PublishSubject.create();
    private final List<Object> mEvents = new ArrayList<>();
    private Subscription mBinding;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routing on method plus path keeps the GET on the services path apart from the
                // DELETE on the singular service path.
                String call = request.getMethod() + " " + request.getPath();
                if (call.equals("GET /opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-7\",\"msisdn\":\"3331234567\"}]}");
                }
                // Recorded only after the lines branch, so the positions count only service and
                // order calls.
                mRequests.add(request);
                if (call.equals("GET /opco/v02/services/s1")) {
                    return new MockResponse().setBody("{\"serviceId\":\"s1\",\"productId\":\"p1\",\"name\":\"Night calls\","
                            + "\"productType\":\"service\",\"status\":\"effective\",\"toggleable\":true}");
                } else if (call.equals("DELETE /opco/v02/service/s1")) {
                    return new MockResponse().setBody("{\"orderId\":\"o-3\",\"activationDate\":\"2026-12-16T00:00:00Z\","
                            + "\"termsOfService\":\"Terms\"}");
                } else if (call.equals("PUT /opco/v02/orders/confirm")) {
                    return new MockResponse().setResponseCode(204);
                }
                // Anything unmatched gets a 404 with an empty JSON body.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        mServer.start();
        LinesRepository lines = new LinesRepository(
                new LinesServiceImpl(SelfcareServer.api(mServer, LineApi.class), Schedulers.immediate()));
        // The offers service handles the confirm step, so deactivation is confirmed through the
        // same orders endpoint that offer checkout uses.
        ServiceDetailsPresenter presenter = new ServiceDetailsPresenter(
                new ServicesServiceImpl(SelfcareServer.api(mServer, ServicesApi.class), Schedulers.immediate()),
                lines,
                new OffersServiceImpl(SelfcareServer.api(mServer, OffersApi.class), Schedulers.immediate()));
        // Bound before any emission, because the subjects drop items sent while nothing is
        // subscribed.
        mBinding = presenter.bind(new TestView());
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unsubscribe();
        mServer.shutdown();
    }

    @Test
    public void openedServiceIsDeactivatedAndTheOrderConfirmed() throws Exception {
        // The load must emit its start state at index 0 and the service at index 1.
        mLoad.onNext("s1");
        assertTrue(mEvents.get(0) instanceof FetchingStart);
        assertEquals("Night calls", ((Service) mEvents.get(1)).getName());
        // The details request carries the first line's id from the lines answer.
        assertEquals("line-7", mRequests.get(0).getHeader("Line-Id"));

        // The test reads index 3 as the order response, so exactly one event sits at index 2
        // between the service and it.
        mDeactivate.onNext(null);
        assertEquals("DELETE", mRequests.get(1).getMethod());
        assertEquals("o-3", ((OrderResponse) mEvents.get(3)).getOrderId());

        // The confirm body sends the service id as offerId, together with the order id from the
        // DELETE answer: "offerId=s1&orderId=o-3".
        mConfirm.onNext(null);
        assertEquals("offerId=s1&orderId=o-3", mRequests.get(2).getBody().readUtf8());
        assertEquals("line-7", mRequests.get(2).getHeader("Line-Id"));
        // Index 5 must be the completion and the list must hold six events, so no error event was
        // emitted on the way.
        assertTrue(String.valueOf(mEvents), mEvents.get(5) instanceof FetchingCompleted);
        assertEquals(6, mEvents.size());
    }

    /**
     * Each output gets a sink on the immediate scheduler that appends to the one shared list.
     */
    private <T> Func1<Observable<T>, Subscription> collect() {
        return RxUi.ui(mEvents::add, Schedulers.immediate());
    }

    private final class TestView implements ServiceDetailsView {
        @Override
        public Observable<String> onLoad() {
            return mLoad;
        }

        @Override
        public Func1<Observable<Service>, Subscription> getServiceDetailsCompleted() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> getServiceDetailsError() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> getServiceDetailsStarted() {
            return collect();
        }

        @Override
        public Observable<Void> deactivateService() {
            return mDeactivate;
        }

        @Override
        public Func1<Observable<OrderResponse>, Subscription> deactivationServiceCompleted() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> deactivationServiceError() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> deactivationServiceStarted() {
            return collect();
        }

        @Override
        public Observable<Void> confirmDeactivation() {
            return mConfirm;
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> confirmDeactivationStart() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingCompleted>, Subscription> confirmDeactivationCompleted() {
            return collect();
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> confirmDeactivationError() {
            return collect();
        }
    }
}
