/*
 * Tests MySubscriptionsPresenter with real lines, services and offers services against a local
 * server, each on Schedulers.immediate. The lines call returns line-2, and the services and
 * recommended offers calls answer only for that line's Line-Id; everything else returns 404. The
 * test view takes the picked offer type from mType and sends each type's current and recommended
 * lists into one list per type. Pushing a type and then reading the three lists shows which lists
 * the presenter delivered and in what order.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersServiceImpl;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferType;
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
 * The my subscriptions screen's presenter: the line's current and recommended subscriptions of
 * the type the user picks.
 */
public class MySubscriptionsPresenterTest {

    private MockWebServer mServer;
    /**
     * The picked type reaches the presenter through this subject.
     */
    private final PublishSubject<OfferType> mType = PublishSubject.create();
    /**
     * Each of these three lists collects the current and the recommended output of one type;
     * mOptions also receives fetching errors.
     */
    private final List<Object> mPlans = new ArrayList<>();
    private final List<Object> mServices = new ArrayList<>();
    private final List<Object> mOptions = new ArrayList<>();
    private Subscription mBinding;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-2\",\"msisdn\":\"3331234567\"}]}");
                } else if (path.equals("/opco/v02/services") && "line-2".equals(request.getHeader("Line-Id"))) {
                    return new MockResponse().setBody("{\"plans\":[{\"serviceId\":\"plan-1\",\"productId\":\"p0\","
                            + "\"name\":\"Basic\",\"productType\":\"priceplan\",\"status\":\"effective\",\"toggleable\":false}],"
                            + "\"services\":[{\"serviceId\":\"s1\",\"productId\":\"p1\",\"name\":\"Night calls\","
                            + "\"productType\":\"service\",\"status\":\"effective\",\"toggleable\":true}],\"options\":[]}");
                } else if (path.equals("/opco/v02/recommendedOffers") && "line-2".equals(request.getHeader("Line-Id"))) {
                    // The answer holds one recommended service, Roaming, and no recommended plans
                    // or options.
                    return new MockResponse().setBody("{\"plans\":[],\"services\":[{\"offerId\":\"of-1\","
                            + "\"name\":\"Roaming\",\"offerType\":\"service\"}],\"options\":[]}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        mServer.start();
        // The services and offers answers above require line-2, which only the lines call
        // supplies, so data arriving shows that the presenter used this repository's line.
        LinesRepository lines = new LinesRepository(
                new LinesServiceImpl(SelfcareServer.api(mServer, LineApi.class), Schedulers.immediate()));
        MySubscriptionsPresenter presenter = new MySubscriptionsPresenter(
                new ServicesServiceImpl(SelfcareServer.api(mServer, ServicesApi.class), Schedulers.immediate()),
                new OffersServiceImpl(SelfcareServer.api(mServer, OffersApi.class), Schedulers.immediate()),
                lines);
        mBinding = presenter.bind(new TestView());
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unsubscribe();
        mServer.shutdown();
    }

    @Test
    public void currentAndRecommendedOfThePickedType() {
        mType.onNext(OfferType.SERVICE);
        // Two entries are expected: the current services first, then the recommended ones.
        assertEquals(2, mServices.size());
        assertEquals("Night calls", ((List<Service>) mServices.get(0)).get(0).getName());
        assertEquals("Roaming", ((List<Offer>) mServices.get(1)).get(0).getName());
        // Nothing of the plan type is delivered while services are picked.
        assertTrue(mPlans.isEmpty());

        mType.onNext(OfferType.PRICE_PLAN);
        assertEquals("Basic", ((List<Service>) mPlans.get(0)).get(0).getName());
        // Recommended plans arrive as an empty list rather than being skipped.
        assertTrue(((List<Offer>) mPlans.get(1)).isEmpty());
        // Picking plans leaves the services list at two entries, so the earlier type is not
        // delivered again.
        assertEquals(2, mServices.size());
        // mOptions also collects fetching errors, so an empty list means neither options nor any
        // error were delivered.
        assertTrue(mOptions.isEmpty());
    }

    private <T> Func1<Observable<T>, Subscription> collect(final List<Object> into) {
        // Wraps the given list's add through RxUi.ui on Schedulers.immediate, which lets several
        // outputs share one list.
        return RxUi.ui(into::add, Schedulers.immediate());
    }

    private final class TestView implements MySubscriptionsView {
        @Override
        public Func1<Observable<FetchingStart>, Subscription> fetchingStarted() {
            // Start states go to a fresh list that nothing reads.
            return collect(new ArrayList<Object>());
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> fetchingError() {
            // Errors share mOptions, which the test expects to stay empty.
            return collect(mOptions);
        }

        @Override
        public Observable<Void> refresh() {
            // Refresh and try-again never emit, so neither takes part in this test.
            return Observable.never();
        }

        @Override
        public Observable<Void> tryAgain() {
            return Observable.never();
        }

        @Override
        public Func1<Observable<List<Service>>, Subscription> currentPlans() {
            return collect(mPlans);
        }

        @Override
        public Func1<Observable<List<Service>>, Subscription> currentServices() {
            return collect(mServices);
        }

        @Override
        public Func1<Observable<List<Service>>, Subscription> currentOptions() {
            return collect(mOptions);
        }

        @Override
        public Func1<Observable<List<Offer>>, Subscription> recommendedPlans() {
            return collect(mPlans);
        }

        @Override
        public Func1<Observable<List<Offer>>, Subscription> recommendedServices() {
            return collect(mServices);
        }

        @Override
        public Func1<Observable<List<Offer>>, Subscription> recommendedOptions() {
            return collect(mOptions);
        }

        @Override
        public Observable<OfferType> selectedType() {
            return mType;
        }
    }
}
