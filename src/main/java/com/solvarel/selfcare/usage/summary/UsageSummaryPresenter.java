/*
 * Connects a UsageSummaryView to the usage data. bind sends the summary held in the repository to
 * the view, and builds a UsageRequest each time the lines or the chosen period change. getPeriod
 * turns the chosen period into UTC start and end strings. The requests pass through the
 * interactor's transformer, and the resulting states are split by type into start, error and
 * completion callbacks. Everything is tied to a single CompositeSubscription, which the caller
 * unsubscribes to detach the view.
 */
package com.solvarel.selfcare.usage.summary;

import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.solvarel.selfcare.usage.models.UsageRequest;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public class UsageSummaryPresenter {

    /**
     * Endpoint accepts startDate and endDate parameters which expect date format
     * like 2015-12-30T00:00:00.000Z.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Only the line at index 0 is used for requests.
     */
    private static final int FIRST_LIST_ITEM = 0;

    /**
     * These offsets are negative because Calendar.add is used to step back in time.
     */
    private static final int TEN_DAYS_IN_PAST = -10;
    private static final int THIRTY_DAYS_IN_PAST = -30;
    private static final int ONE_MONTH_IN_PAST = -1;

    private final UsageSummaryInteractor mInteractor;
    private final UsageSummaryRepository mRepository;
    private final LinesRepository mLinesRepository;

    @Inject
    public UsageSummaryPresenter(@NotNull UsageSummaryInteractor interactor,
                                 @NotNull UsageSummaryRepository repository,
                                 @NotNull LinesRepository linesRepository) {

        mInteractor = Preconditions.checkNotNull(interactor, "interactor");
        mRepository = Preconditions.checkNotNull(repository, "repository");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    /**
     * The day-based periods keep the current time of day at both ends, the month periods start at
     * midnight of day 1 and LAST_MONTH ends at the end of its last day; all are formatted in UTC
     * to match the Z suffix. For example,
     * LAST_10_DAYS at 2015-12-30T14:05Z gives 2015-12-20T14:05Z to 2015-12-30T14:05Z.
     */
    private static RxPair<String, String> getPeriod(UsagePeriodFilter usagePeriodFilter) {

        final RxPair<String, String> startEndDatePair;
        final String startDate;
        final String endDate;
        // Locale.US keeps the digits and separators in the format fixed, whatever the device
        // locale is.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        switch (usagePeriodFilter) {

            case LAST_10_DAYS: {
                // The Calendar uses the default zone, so day steps and month boundaries follow
                // local time before the result is printed in UTC. In a zone two hours ahead of
                // UTC, for example, local midnight prints as 22:00 of the previous day.
                final Calendar calendar = Calendar.getInstance();
                // Subtracting days crosses month and year ends correctly; for example, 2015-12-05
                // minus 10 days gives 2015-11-25.
                calendar.add(Calendar.DAY_OF_MONTH, TEN_DAYS_IN_PAST);

                // The end is a fresh now, taken just after the calendar, so the two ends can
                // differ by a few milliseconds beyond exactly 10 days.
                endDate = dateFormat.format(new Date());
                startDate = dateFormat.format(calendar.getTime());

                startEndDatePair = new RxPair<>(startDate, endDate);
            }
            break;

            case LAST_30_DAYS: {
                final Calendar calendar = Calendar.getInstance();
                // For example, 2015-12-30 minus 30 days gives 2015-11-30, with the same time of
                // day.
                calendar.add(Calendar.DAY_OF_MONTH, THIRTY_DAYS_IN_PAST);

                endDate = dateFormat.format(new Date());
                startDate = dateFormat.format(calendar.getTime());

                startEndDatePair = new RxPair<>(startDate, endDate);
            }
            break;

            // Starts at midnight of day 1 of the current month. For example, on 2015-12-30 14:05
            // the start is 2015-12-01T00:00.
            case THIS_MONTH: {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH,
                        calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The end is the present moment, so the range covers the month so far.
                endDate = dateFormat.format(new Date());
                startDate = dateFormat.format(calendar.getTime());

                startEndDatePair = new RxPair<>(startDate, endDate);
            }
            break;

            case LAST_MONTH: {
                final Calendar calendar = Calendar.getInstance();
                // Stepping back from January also moves back the year; for example, 2016-01-15
                // gives a range from 2015-12-01 to 2015-12-31 at 23:59:59.999. If the day doesn't
                // exist in the earlier month, it is clamped, as with March 31 becoming February
                // 28; day 1 is set next anyway.
                calendar.add(Calendar.MONTH, ONE_MONTH_IN_PAST);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The start instant is captured now, because the same calendar is then moved to
                // the end of the month.
                Date startCalendarDate = calendar.getTime();

                // getActualMaximum reads the month the calendar now holds, the previous one. On
                // 2015-12-30 14:05 the range is 2015-11-01T00:00 to 2015-11-30T23:59:59.999.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);

                Date endCalendarDate = calendar.getTime();

                startDate = dateFormat.format(startCalendarDate);
                endDate = dateFormat.format(endCalendarDate);

                startEndDatePair = new RxPair<>(startDate, endDate);
            }
            break;

            // Every current constant has a case, so only a constant added without one reaches this
            // point; a null filter fails at the switch with NullPointerException instead.
            default:
                throw new RuntimeException("UI failed to provide start-end period.");
        }

        return startEndDatePair;
    }

    /**
     * Returns the subscription that owns every binding and the shared request stream;
     * unsubscribing it detaches the view and stops any request still running.
     */
    public Subscription bind(@NotNull final UsageSummaryView view) {

        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();
        // The repository replays its most recent summary, so a view bound after an earlier load
        // shows that data at once.
        subscription.add(RxUi.bind(mRepository.getUsageSummary(),
                view.onUsageSummaryChanged()));

        // combineLatest waits until both the lines and a period have been emitted, then builds a
        // new request whenever either one changes. getPeriod is called again each time, so the
        // dates are relative to the moment of that emission.
        final Observable<UsageRequest> observableRequest =
                Observable.combineLatest(mLinesRepository.getLines(),
                        view.onUsageSummaryRequested(), new Func2<List<Line>, UsagePeriodFilter, UsageRequest>() {

                            @Override
                            public UsageRequest call(List<Line> lines, UsagePeriodFilter usagePeriodFilter) {
                                // take the first line
                                final String lineId = lines.get(FIRST_LIST_ITEM).getLineId();

                                final RxPair<String, String> startEndDatePair = getPeriod(usagePeriodFilter);

                                return new UsageRequest(lineId, startEndDatePair.first,
                                        startEndDatePair.second, null);
                            }
                        });


        // publish shares one run of the request pipeline among the three bindings below; without
        // it, each ofType subscription would make its own API calls.
        final ConnectableObservable<State> state =
                observableRequest.compose(mInteractor.execute()).publish();

        // ofType picks out the instances of each state class, so every view callback receives only
        // its own kind of state.
        subscription.add(RxUi.bind(state.ofType(FetchingStart.class),
                view.onUsageSummaryRequestStarted()));

        subscription.add(RxUi.bind(state.ofType(FetchingError.class),
                view.onUsageSummaryRequestFailed()));

        subscription.add(RxUi.bind(state.ofType(FetchingCompleted.class),
                view.onUsageSummaryRequestCompleted()));

        // connect is called only after all three bindings are in place, so none of them misses an
        // early state such as FetchingStart. The connection is added to the composite so that
        // unsubscribing also ends the pipeline.
        subscription.add(state.connect());

        return subscription;
    }
}
