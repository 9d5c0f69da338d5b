/*
 * Drives the usage-summary presenter end to end against a local mock server. The test view emits
 * period filters through a subject. The presenter picks the first line from the lines call,
 * requests the summary for the period's date range and hands fetch states and the parsed summary
 * back to collectors that fill lists. The interactor, the line service and every collector run on
 * the immediate scheduler, so a test reads the recorded request and results right after onNext.
 * Some tests emit several filters in a row, so each one reads the request at its own index.
 */
package com.solvarel.selfcare.usage.summary;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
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
 * The usage summary of the first line for the period the filter picks.
 */
public class UsageSummaryPresenterTest {

    /**
     * Summary answer with one breakdown entry in the total and one usage summary of type AIRTIME
     * counted 4 times, which the first test checks.
     */
    private static final String SUMMARY = "{\"totalCost\":{\"amount\":7.5,\"currency\":\"EUR\",\"description\":\"Total\","
            + "\"breakdown\":[{\"amount\":2.5,\"currency\":\"EUR\",\"description\":\"Roaming\"}]},"
            + "\"usageSummaries\":[{\"cost\":{\"amount\":5.0,\"currency\":\"EUR\",\"description\":\"Calls\"},"
            + "\"name\":\"Calls\",\"usageId\":\"u1\",\"usageType\":\"AIRTIME\",\"volume\":300,\"count\":4,"
            + "\"description\":\"National calls\"}]}";

    private MockWebServer mServer;
    /**
     * Every request except the lines lookup, in arrival order: the nth filter a test emits gives
     * the request at index n-1.
     */
    private final List<RecordedRequest> mSummaryRequests = new ArrayList<>();
    /**
     * Read per request by the dispatcher; set it before emitting to get a 503 for the summary
     * while lines still succeed.
     */
    private boolean mFailSummary;

    /**
     * The view's request stream; unlike the details screen, it carries only a period, because the
     * line comes from the lines lookup.
     */
    private final PublishSubject<UsagePeriodFilter> mFilter = PublishSubject.create();
    private final List<Object> mEvents = new ArrayList<>();
    private final List<UsageSummary> mSummaries = new ArrayList<>();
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
                // A prefix match, so a lines call with a query string is still answered as a lines
                // lookup; the two lines let the tests see that the first one, line-7, is used.
                if (request.getPath().startsWith("/opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-7\",\"msisdn\":\"3331234567\"},"
                            + "{\"lineId\":\"line-8\",\"msisdn\":\"3337654321\"}]}");
                }
                mSummaryRequests.add(request);
                return mFailSummary ? new MockResponse().setResponseCode(503).setBody("{}")
                        : new MockResponse().setBody(SUMMARY);
            }
        });
        mServer.start();

        LinesRepository lines = new LinesRepository(
                new LinesServiceImpl(SelfcareServer.api(mServer, LineApi.class), Schedulers.immediate()));
        UsageSummaryRepository repository = new UsageSummaryRepository();
        UsageSummaryInteractor interactor = new UsageSummaryInteractor(
                SelfcareServer.api(mServer, UsageSummaryApi.class), repository, Schedulers.immediate());
        // bind subscribes at once, so filters emitted later in a test reach the presenter.
        mBinding = new UsageSummaryPresenter(interactor, repository, lines).bind(new TestView());
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unsubscribe();
        mServer.shutdown();
    }

    @Test
    public void summaryOfTheFirstLineForTheChosenPeriod() {
        mFilter.onNext(UsagePeriodFilter.LAST_10_DAYS);

        RecordedRequest request = mSummaryRequests.get(0);
        // The Line-Id header carries the first of the two lines returned.
        assertEquals("line-7", request.getHeader("Line-Id"));
        assertTrue(request.getPath().startsWith("/opco/v02/usage-history/summary"));
        assertTrue(mEvents.get(0) instanceof FetchingStart);
        assertTrue(mEvents.get(1) instanceof FetchingCompleted);

        UsageSummary summary = mSummaries.get(0);
        assertEquals("EUR", summary.getTotalItem().getCurrency());
        // The one breakdown entry of the total becomes one amount item.
        assertEquals(1, summary.getTotalItem().getAmountItems().size());
        assertEquals(UsageType.AIRTIME, summary.getUsageSummaries().get(0).getUsageType());
        assertEquals(4, summary.getUsageSummaries().get(0).getCount());
    }

    @Test
    public void filterPeriodsGiveTheirDateRanges() {
        // Expected days use the default locale and zone, and only the "yyyy-MM-dd" prefix before T
        // is compared with the request strings.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String today = day.format(calendar.getTime());

        mFilter.onNext(UsagePeriodFilter.LAST_30_DAYS);
        // LAST_30_DAYS should run from 30 calendar days before today to today.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        assertRange(mSummaryRequests.get(0), day.format(calendar.getTime()), today);

        mFilter.onNext(UsagePeriodFilter.THIS_MONTH);
        // A fresh calendar, because the one above was moved back 30 days.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // THIS_MONTH should run from day 1 of the current month to today.
        assertRange(mSummaryRequests.get(1), day.format(calendar.getTime()), today);

        mFilter.onNext(UsagePeriodFilter.LAST_MONTH);
        calendar = Calendar.getInstance();
        // Adding the month first is safe on the 31st: Calendar clamps to the last day of the
        // shorter month, and day 1 is set afterwards.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String first = day.format(calendar.getTime());
        // Last month ends on its own last day, for example 28 or 29 when it is February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertRange(mSummaryRequests.get(2), first, day.format(calendar.getTime()));
    }

    @Test
    public void monthPeriodsCoverWholeDays() throws Exception {
        mFilter.onNext(UsagePeriodFilter.THIS_MONTH);
        // Converted back to the local clock, the start of the month is midnight on day 01.
        assertEquals("01 00:00:00.000", local(mSummaryRequests.get(0), "startDate"));

        mFilter.onNext(UsagePeriodFilter.LAST_MONTH);
        assertEquals("01 00:00:00.000", local(mSummaryRequests.get(1), "startDate"));
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Last day of last month at its final millisecond, for example "30 23:59:59.999" when last
        // month is April.
        String end = lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + " 23:59:59.999";
        assertEquals(end, local(mSummaryRequests.get(1), "endDate"));
    }

    @Test
    public void errorAnswerReachesTheViewAsFailure() {
        mFailSummary = true;
        mFilter.onNext(UsagePeriodFilter.LAST_10_DAYS);

        // Index 1 because FetchingStart still comes first; on failure no summary reaches the view.
        assertTrue(mEvents.get(1) instanceof FetchingError);
        assertTrue(mSummaries.isEmpty());
    }

    /** The request's date on the device's clock: the day of the month and the time. */
    private static String local(RecordedRequest request, String name) throws ParseException {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The string is parsed as UTC and printed in the default zone, as day and time only.
        return new SimpleDateFormat("dd HH:mm:ss.SSS", Locale.US).format(utc.parse(request.getRequestUrl().queryParameter(name)));
    }

    /**
     * Checks that start and end begin with the expected day followed by T and that the end is a
     * UTC value ending in Z; on failure the message shows the actual string.
     */
    private static void assertRange(RecordedRequest request, String startDay, String endDay) {
        HttpUrl url = request.getRequestUrl();
        assertTrue(url.queryParameter("startDate"), url.queryParameter("startDate").startsWith(startDay + "T"));
        assertTrue(url.queryParameter("endDate"), url.queryParameter("endDate").startsWith(endDay + "T"));
        assertTrue(url.queryParameter("endDate").endsWith("Z"));
    }

    private <T> Func1<Observable<T>, Subscription> collect(final List<? super T> into) {
        // Values are added on the immediate scheduler, so they are already in the list when onNext
        // returns.
        return RxUi.ui(into::add, Schedulers.immediate());
    }

    /**
     * Routes the filter subject to the presenter and each output to a list; the three fetch states
     * all go to mEvents.
     */
    private final class TestView implements UsageSummaryView {
        @Override
        public Func1<Observable<UsageSummary>, Subscription> onUsageSummaryChanged() {
            return collect(mSummaries);
        }

        @Override
        public Observable<UsagePeriodFilter> onUsageSummaryRequested() {
            return mFilter;
        }

        @Override
        public Func1<Observable<FetchingCompleted>, Subscription> onUsageSummaryRequestCompleted() {
            return collect(mEvents);
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> onUsageSummaryRequestStarted() {
            return collect(mEvents);
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> onUsageSummaryRequestFailed() {
            return collect(mEvents);
        }
    }
}
