/*
 * Drives the usage-details presenter end to end against a local mock server. The test view feeds
 * pairs of usage id and period through a subject. The presenter looks up the line, calls the
 * details endpoint and hands fetch states and parsed details back to collectors that fill the
 * lists the tests read. The interactor, the line service and every collector run on the immediate
 * scheduler, and the assertions rely on that to read results right after each onNext. The
 * dispatcher answers the lines call with one line and records any other request as a details call.
 */
package com.solvarel.selfcare.usage.details;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.solvarel.selfcare.usage.models.UsageType;
import com.solvarel.veon.common.lines.LineApi;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;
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
 * The usage details of one usage type (calls, SMS, data) for the filtered period.
 */
public class UsageDetailsPresenterTest {

    /**
     * Details answer with one outgoing usage; the first test checks its usage type, partner number
     * and volume of 120 against this body.
     */
    private static final String DETAILS = "{\"totalCost\":{\"amount\":1.2,\"currency\":\"EUR\",\"description\":\"Total\",\"breakdown\":[]},"
            + "\"usages\":[{\"volume\":120,\"dateTime\":\"2026-12-01T10:15:00.000Z\",\"direction\":\"OUT\","
            + "\"partnerMsisdn\":\"3339876543\",\"cost\":{\"amount\":0.6,\"currency\":\"EUR\",\"description\":\"call\",\"breakdown\":[]},"
            + "\"usageType\":\"AIRTIME\"}]}";

    private MockWebServer mServer;
    /**
     * Every request except the lines lookup, in arrival order, so index 0 is the first details
     * call of a test and index 1 the second.
     */
    private final List<RecordedRequest> mDetailRequests = new ArrayList<>();
    /**
     * Read by the dispatcher on each details call, so a test must set it before emitting; when
     * set, details calls get a 500 while the lines call still succeeds.
     */
    private boolean mFail;
    /**
     * The view's request stream: each onNext is one request for a usage id and period.
     */
    private final PublishSubject<RxPair<String, UsagePeriodFilter>> mRequests = PublishSubject.create();
    /**
     * All three fetch states in delivery order, shared by three callbacks so a test can check that
     * start comes before completed or error.
     */
    private final List<Object> mEvents = new ArrayList<>();
    private final List<UsageDetails> mDetails = new ArrayList<>();
    /**
     * Kept so tearDown can end the presenter's subscriptions before the server stops.
     */
    private Subscription mBinding;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The lines lookup must match this path exactly, query included; anything else is
                // treated as a details call.
                if (request.getPath().equals("/opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-5\",\"msisdn\":\"3331234567\"}]}");
                }
                mDetailRequests.add(request);
                return mFail ? new MockResponse().setResponseCode(500).setBody("{}") : new MockResponse().setBody(DETAILS);
            }
        });
        mServer.start();
        LinesRepository lines = new LinesRepository(
                new LinesServiceImpl(SelfcareServer.api(mServer, LineApi.class), Schedulers.immediate()));
        UsageDetailsRepository repository = new UsageDetailsRepository();
        UsageDetailsInteractor interactor = new UsageDetailsInteractor(
                SelfcareServer.api(mServer, UsageDetailsApi.class), repository, Schedulers.immediate());
        // bind subscribes to the view streams at once, so requests emitted later in a test reach
        // the presenter.
        mBinding = new UsageDetailsPresenter(interactor, repository, lines).bind(new TestView());
    }

    @After
    public void tearDown() throws Exception {
        // Unsubscribing first stops the presenter from reaching the server after it is shut down.
        mBinding.unsubscribe();
        mServer.shutdown();
    }

    @Test
    public void detailsOfOneUsageTypeForThePeriod() {
        mRequests.onNext(new RxPair<>("calls-usage-id", UsagePeriodFilter.LAST_MONTH));

        HttpUrl url = mDetailRequests.get(0).getRequestUrl();
        assertEquals("/opco/v02/usage-history/details", url.encodedPath());
        assertEquals("calls-usage-id", url.queryParameter("usageId"));
        assertEquals("line-5", mDetailRequests.get(0).getHeader("Line-Id"));
        // Calendar months count from 0, hence the +1; in March, for example, lastMonth falls in
        // February and month ends in "-02-".
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        String month = String.format("%04d-%02d-", lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1);
        // Only prefixes are compared because the time part depends on the device's zone; the start
        // must fall on day 01, and the failure message shows the actual value.
        assertTrue(url.queryParameter("startDate"), url.queryParameter("startDate").startsWith(month + "01T"));
        assertTrue(url.queryParameter("endDate"), url.queryParameter("endDate").startsWith(month));

        // FetchingStart comes before the result and FetchingCompleted after it.
        assertTrue(mEvents.get(0) instanceof FetchingStart);
        assertTrue(mEvents.get(1) instanceof FetchingCompleted);
        UsageDetails details = mDetails.get(0);
        assertEquals(UsageType.AIRTIME, details.getUsages().get(0).getUsageType());
        assertEquals("3339876543", details.getUsages().get(0).getPartnerMsisdn());
        // A delta of 0 means the volume, compared as a floating value, must be exactly 120.
        assertEquals(120, details.getUsages().get(0).getVolume(), 0);
    }

    @Test
    public void monthPeriodsCoverWholeDays() throws Exception {
        mRequests.onNext(new RxPair<>("calls-usage-id", UsagePeriodFilter.THIS_MONTH));
        // Converted back to the local clock, the start of the month is midnight on day 01.
        assertEquals("01 00:00:00.000", local(mDetailRequests.get(0), "startDate"));

        mRequests.onNext(new RxPair<>("calls-usage-id", UsagePeriodFilter.LAST_MONTH));
        assertEquals("01 00:00:00.000", local(mDetailRequests.get(1), "startDate"));
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Expected end is the last day of last month, for example 28 or 29 when last month is
        // February, at its final millisecond.
        String end = lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + " 23:59:59.999";
        assertEquals(end, local(mDetailRequests.get(1), "endDate"));
    }

    @Test
    public void errorAnswerReachesTheViewAsFailure() {
        mFail = true;
        mRequests.onNext(new RxPair<>("sms-usage-id", UsagePeriodFilter.LAST_10_DAYS));

        // Index 1 because FetchingStart still comes first; on failure no details reach the view.
        assertTrue(mEvents.get(1) instanceof FetchingError);
        assertTrue(mDetails.isEmpty());
    }

    /** The request's date on the device's clock: the day of the month and the time. */
    private static String local(RecordedRequest request, String name) throws ParseException {
        // The UTC zone must be set, or the quoted Z would be parsed as local time.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formats in the default zone and drops year and month, so the expectations need only day
        // and time.
        return new SimpleDateFormat("dd HH:mm:ss.SSS", Locale.US).format(utc.parse(request.getRequestUrl().queryParameter(name)));
    }

    private <T> Func1<Observable<T>, Subscription> collect(final List<? super T> into) {
        // Values are added on the immediate scheduler, so they are already in the list when onNext
        // returns.
        return RxUi.ui(into::add, Schedulers.immediate());
    }

    /**
     * Routes the view's input to the shared subject and each output to a list; the three fetch
     * states all go to mEvents.
     */
    private final class TestView implements UsageDetailsView {
        @Override
        public Observable<RxPair<String, UsagePeriodFilter>> onUsageDetailsRequested() {
            return mRequests;
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> onUsageDetailsRequestFailed() {
            return collect(mEvents);
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> onUsageDetailsRequestStarted() {
            return collect(mEvents);
        }

        @Override
        public Func1<Observable<FetchingCompleted>, Subscription> onUsageDetailsRequestCompleted() {
            return collect(mEvents);
        }

        @Override
        public Func1<Observable<UsageDetails>, Subscription> onUsageDetailsChanged() {
            return collect(mDetails);
        }
    }
}
