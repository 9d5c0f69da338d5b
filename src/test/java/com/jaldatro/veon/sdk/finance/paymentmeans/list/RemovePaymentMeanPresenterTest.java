/*
 * Binds ListPaymentMeansPresenter and RemovePaymentMeanPresenter to one FakePaymentMeansView and
 * one PaymentMeansServiceImpl. A MockWebServer serves a chosen saved-means list and answers any
 * DELETE with a chosen status. The fake view gives the presenters PublishSubjects for remove taps
 * and confirmations and records each display call as a string. A test pushes a PaymentMean into a
 * subject and compares the recorded sequence. On the immediate scheduler each push runs the whole
 * chain, network call included, before onNext returns, which is why the assertions follow straight
 * after.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;

/**
 * Listing and removing saved payment means, with the list and remove presenters bound to one view
 * and one service as the payment means screen binds them.
 */
public class RemovePaymentMeanPresenterTest {

    /**
     * pm-1 is the default card and pm-2 is not. The tests get their different confirmations from
     * that flag and from the list size.
     */
    private static final String CARD_1 = "{\"id\":\"pm-1\",\"default\":true,\"type\":\"PAYMENT_CARD\",\"cardTail\":\"1111\",\"expirationDate\":\"2027-03\"}";
    private static final String CARD_2 = "{\"id\":\"pm-2\",\"default\":false,\"type\":\"PAYMENT_CARD\",\"cardTail\":\"2222\",\"expirationDate\":\"2028-05\"}";

    /**
     * Replaced on each showList call, so one test can show several lists in turn.
     */
    private MockWebServer mServer;
    private FakePaymentMeansView mView;

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    /**
     * Starts over with a new view and server on each call, shutting the old server down first so
     * its port and thread are released. The dispatcher returns savedMeans for the list GET,
     * deleteCode for any DELETE under payment-means, and 404 for anything else.
     */
    private void showList(final String savedMeans, final int deleteCode) throws IOException {
        if (mServer != null) {
            mServer.shutdown();
        }
        mView = new FakePaymentMeansView();
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                if (request.getMethod().equals("GET") && request.getPath().equals("/wallet/v02/payment-means")) {
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody(savedMeans);
                }
                if (request.getMethod().equals("DELETE") && request.getPath().startsWith("/wallet/v02/payment-means/")) {
                    return new MockResponse().setResponseCode(deleteCode);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Started explicitly before url() is read, so the service is built on the server's live
        // port.
        mServer.start();
        final PaymentMeansServiceImpl service = new PaymentMeansServiceImpl(ApiServiceProvider.createService(PaymentMeansApi.class,
                new Interceptor() {
                    @Override
                    public Response intercept(final Chain chain) throws IOException {
                        return chain.proceed(chain.request());
                    }
                }, mServer.url("/").toString()), Schedulers.immediate());
        // Both presenters bind to the same view, so events from both go into one mEvents list in
        // emission order. Tests read mShown straight after showList, which relies on the list load
        // finishing during bind on the immediate scheduler.
        new ListPaymentMeansPresenter(service).bind(mView);
        new RemovePaymentMeanPresenter(service).bind(mView);
    }

    private PaymentMean shown(final int index) {
        return mView.mShown.get(index);
    }

    @Test
    public void removingAnotherCardConfirmsThenDeletesIt() throws Exception {
        showList("[" + CARD_1 + "," + CARD_2 + "]", 204);
        assertEquals(2, mView.mShown.size());

        // A remove tap only asks for confirmation. The DELETE is sent on the confirmed event.
        mView.mRemove.onNext(shown(1));
        mView.mConfirmed.onNext(shown(1));

        // The confirmation is "confirm standard" because pm-2 is neither the default card nor the
        // last one.
        assertEquals("[confirm standard pm-2, start, completed, removed standard]", mView.mEvents.toString());
        // The first recorded request is the list GET made while binding, taken here only to reach
        // the DELETE after it.
        mServer.takeRequest();
        assertEquals("DELETE /wallet/v02/payment-means/pm-2", requestLine(mServer.takeRequest()));
    }

    @Test
    public void theActiveCardAndTheLastCardGetTheirOwnConfirmationAndSuccess() throws Exception {
        showList("[" + CARD_1 + "," + CARD_2 + "]", 204);
        // pm-1 is the default card, so it gets the active confirmation and success even though
        // pm-2 remains.
        mView.mRemove.onNext(shown(0));
        mView.mConfirmed.onNext(shown(0));
        assertEquals("[confirm active pm-1, start, completed, removed active]", mView.mEvents.toString());

        // A fresh list holding only pm-1. Being the last card is reported as lastone, even though
        // pm-1 is also the default.
        showList("[" + CARD_1 + "]", 204);
        mView.mRemove.onNext(shown(0));
        mView.mConfirmed.onNext(shown(0));
        assertEquals("[confirm lastone pm-1, start, completed, removed lastone]", mView.mEvents.toString());
    }

    @Test
    public void failedRemovalShowsTheErrorAndNoSuccess() throws Exception {
        showList("[" + CARD_1 + "," + CARD_2 + "]", 500);

        // Confirms without a remove tap, so no confirmation is recorded. The DELETE gets 500, and
        // only start and error follow.
        mView.mConfirmed.onNext(shown(1));

        assertEquals("[start, error]", mView.mEvents.toString());
    }

    private static String requestLine(final RecordedRequest request) {
        return request.getMethod() + " " + request.getPath();
    }

    /**
     * Records what the presenters ask the screen to show, in order.
     */
    private static final class FakePaymentMeansView implements ListPaymentMeansView, RemovePaymentMeanView {

        final List<String> mEvents = new ArrayList<>();
        final List<PaymentMean> mShown = new ArrayList<>();
        /**
         * The test pushes into these subjects. The presenters subscribe to them through
         * removePaymentMean and onRemovePaymentMeanConfirmed.
         */
        final PublishSubject<PaymentMean> mRemove = PublishSubject.create();
        final PublishSubject<PaymentMean> mConfirmed = PublishSubject.create();

        /**
         * Each display method returns a function that subscribes the presenter's stream to an
         * action and hands the Subscription back to the presenter.
         */
        private <T> Func1<Observable<T>, Subscription> record(final Action1<T> action) {
            return new Func1<Observable<T>, Subscription>() {
                @Override
                public Subscription call(final Observable<T> observable) {
                    return observable.subscribe(action);
                }
            };
        }

        private <T> Func1<Observable<T>, Subscription> record(final String event) {
            return record(new Action1<T>() {
                @Override
                public void call(final T value) {
                    // A PaymentMean value is tagged with its id. Other values, such as
                    // FetchingStart or the plain success objects, record just the event name.
                    mEvents.add(value instanceof PaymentMean ? event + " " + ((PaymentMean) value).getPaymentMeanId() : event);
                }
            });
        }

        @Override
        public Func1<Observable<List<PaymentMean>>, Subscription> getPaymentMeansSuccessAction() {
            return record(new Action1<List<PaymentMean>>() {
                @Override
                public void call(final List<PaymentMean> paymentMeans) {
                    mShown.addAll(paymentMeans);
                }
            });
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> getPaymentMeansErrorAction() {
            return record("list error");
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> getPaymentMeansStartAction() {
            // The list's start is not recorded, so mEvents only shows list errors and the remove
            // flow.
            return record(new Action1<FetchingStart>() {
                @Override
                public void call(final FetchingStart start) {
                }
            });
        }

        @Override
        public Observable<PaymentMean> getSelectedPaymentMean() {
            // Never emits, so no bottom sheet is requested in these tests.
            return Observable.never();
        }

        @Override
        public Func1<Observable<PaymentMean>, Subscription> displayActivePaymentMeanBottomSheet() {
            return record("sheet active");
        }

        @Override
        public Func1<Observable<PaymentMean>, Subscription> displayInactivePaymentMeanBottomSheet() {
            return record("sheet inactive");
        }

        @Override
        public Func1<Observable<PaymentMean>, Subscription> displayRemoveStandardConfirmation() {
            return record("confirm standard");
        }

        @Override
        public Func1<Observable<PaymentMean>, Subscription> displayRemoveLastOneConfirmation() {
            return record("confirm lastone");
        }

        @Override
        public Func1<Observable<PaymentMean>, Subscription> displayRemoveActiveConfirmation() {
            return record("confirm active");
        }

        @Override
        public Observable<PaymentMean> onRemovePaymentMeanConfirmed() {
            return mConfirmed;
        }

        @Override
        public Func1<Observable<Object>, Subscription> displayPaymentMethodRemovedSuccess() {
            return record("removed standard");
        }

        @Override
        public Func1<Observable<Object>, Subscription> displayLastPaymentMethodRemovedSuccess() {
            return record("removed lastone");
        }

        @Override
        public Func1<Observable<Object>, Subscription> displayActivePaymentMethodRemovedSuccess() {
            return record("removed active");
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> removePaymentMeanStartAction() {
            return record("start");
        }

        @Override
        public Func1<Observable<FetchingCompleted>, Subscription> removePaymentMeanCompletedAction() {
            return record("completed");
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> removePaymentMeanErrorAction() {
            return record("error");
        }

        @Override
        public Observable<PaymentMean> removePaymentMean() {
            return mRemove;
        }
    }
}
