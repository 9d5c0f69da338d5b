/*
 * Connects a usage-details view to its data. Requests from the view are combined with the user's
 * lines, turned into dated UsageRequests and run through the interactor. The interactor's loading
 * states are split by type into the view's start, error and completed binders. Stored details from
 * the repository are bound to the view separately, and all of it is gathered in the one
 * Subscription that bind returns.
 */
package com.solvarel.selfcare.usage.details;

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

public class UsageDetailsPresenter {
    /**
     * The Z is a literal, and getPeriod sets the formatter to UTC so the suffix matches the
     * printed time.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final int TEN_DAYS_IN_PAST = -10;
    private static final int THIRTY_DAYS_IN_PAST = -30;
    private static final int ONE_MONTH_IN_PAST = -1;
    private static final int FIRST_LIST_ITEM = 0;

    private final UsageDetailsInteractor mInteractor;
    private final UsageDetailsRepository mRepository;
    private final LinesRepository mLinesRepository;

    @Inject
    public UsageDetailsPresenter(
            @NotNull UsageDetailsInteractor interactor,
            @NotNull UsageDetailsRepository repository,
            @NotNull LinesRepository linesRepository) {
        mInteractor = Preconditions.checkNotNull(interactor, "interactor");
        mRepository = Preconditions.checkNotNull(repository, "repository");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    /**
     * Returns (start, end) as formatted strings. For the day-based cases, end is now and start
     * keeps the current time of day; THIS_MONTH starts at midnight of day 1 and ends now.
     * LAST_MONTH runs from midnight of its first day to the end of its last day.
     */
    private static RxPair<String, String> getPeriod(UsagePeriodFilter period) {
        // Each call gets its own formatter in UTC, while Calendar works in the device's default
        // zone; local midnight in a UTC+2 zone therefore prints as 22:00 of the day before.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        switch (period) {
            // Start is exactly ten days before now at the same time of day; end comes from a
            // separate new Date read a moment later.
            case LAST_10_DAYS:
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.DATE, TEN_DAYS_IN_PAST);
                String endDate1 = simpleDateFormat.format(new Date());
                String startDate1 = simpleDateFormat.format(calendar1.getTime());
                return new RxPair<>(startDate1, endDate1);
            case LAST_30_DAYS:
                Calendar calendar2 = Calendar.getInstance();
                calendar2.add(Calendar.DATE, THIRTY_DAYS_IN_PAST);
                String endDate2 = simpleDateFormat.format(new Date());
                String startDate2 = simpleDateFormat.format(calendar2.getTime());
                return new RxPair<>(startDate2, endDate2);
            case THIS_MONTH:
                Calendar calendar3 = Calendar.getInstance();
                // Moves to midnight of day 1 of the current month.
                calendar3.set(Calendar.DATE, calendar3.getActualMinimum(Calendar.DAY_OF_MONTH));
                calendar3.set(Calendar.HOUR_OF_DAY, 0);
                calendar3.set(Calendar.MINUTE, 0);
                calendar3.set(Calendar.SECOND, 0);
                calendar3.set(Calendar.MILLISECOND, 0);

                String endDate3 = simpleDateFormat.format(new Date());
                String startDate3 = simpleDateFormat.format(calendar3.getTime());
                return new RxPair<>(startDate3, endDate3);
            case LAST_MONTH:
                // calendar3 is still in scope from the THIS_MONTH case but is not assigned on this
                // path, so it is assigned here.
                calendar3 = Calendar.getInstance();
                // Steps back one month before setting day 1, so on any day of month M this gives
                // day 1 of month M-1.
                calendar3.add(Calendar.MONTH, ONE_MONTH_IN_PAST);
                calendar3.set(Calendar.DATE, 1);
                calendar3.set(Calendar.HOUR_OF_DAY, 0);
                calendar3.set(Calendar.MINUTE, 0);
                calendar3.set(Calendar.SECOND, 0);
                calendar3.set(Calendar.MILLISECOND, 0);
                Date firstDate = calendar3.getTime();
                // getActualMaximum is read after moving into the earlier month, so it gives that
                // month's last day: 28 or 29 for February, otherwise 30 or 31.
                calendar3.set(Calendar.DATE, calendar3.getActualMaximum(Calendar.DAY_OF_MONTH));
                calendar3.set(Calendar.HOUR_OF_DAY, 23);
                calendar3.set(Calendar.MINUTE, 59);
                calendar3.set(Calendar.SECOND, 59);
                calendar3.set(Calendar.MILLISECOND, 999);
                Date lastDate = calendar3.getTime();
                startDate3 = simpleDateFormat.format(firstDate);
                endDate3 = simpleDateFormat.format(lastDate);
                return new RxPair<>(startDate3, endDate3);
            // Any other filter value throws; a null period already fails with NullPointerException
            // at the switch.
            default:
                throw new RuntimeException("UI failed to provide start-end period.");
        }
    }

    public Subscription bind(@NotNull UsageDetailsView view) {
        Preconditions.checkNotNull(view, "view");
        CompositeSubscription subscription = new CompositeSubscription();

        // The repository replays its latest stored details, so a view bound after an earlier fetch
        // sees them at once.
        subscription.add(RxUi.bind(mRepository.getUsageDetails(), view.onUsageDetailsChanged()));

        // combineLatest emits only after both the lines and at least one view request have
        // arrived, then again whenever either emits, so a new lines list sends the last request
        // again.
        Observable<UsageRequest> request = Observable.combineLatest(
                mLinesRepository.getLines(),
                view.onUsageDetailsRequested(),
                new Func2<List<Line>, RxPair<String, UsagePeriodFilter>, UsageRequest>() {
                    @Override
                    public UsageRequest call(List<Line> lines, RxPair<String, UsagePeriodFilter> viewPair) {
                        // Always takes the first line; the list must not be empty, because get(0)
                        // on an empty list throws.
                        String lineId = lines.get(FIRST_LIST_ITEM).getLineId();
                        RxPair<String, String> startEndDatePair = getPeriod(viewPair.second);
                        return new UsageRequest(lineId, startEndDatePair.first,
                                startEndDatePair.second, viewPair.first);
                    }
                });

        // publish shares one upstream among the three ofType subscribers, so each request makes a
        // single API call instead of one per subscriber.
        ConnectableObservable<State> loading = request
                .compose(mInteractor.execute())
                .publish();
        subscription.add(RxUi.bind(loading.ofType(FetchingStart.class), view.onUsageDetailsRequestStarted()));
        subscription.add(RxUi.bind(loading.ofType(FetchingError.class), view.onUsageDetailsRequestFailed()));
        subscription.add(RxUi.bind(loading.ofType(FetchingCompleted.class), view.onUsageDetailsRequestCompleted()));
        // connect runs only after all three bindings exist, so none of them misses the first
        // FetchingStart.
        subscription.add(loading.connect());

        return subscription;
    }
}
