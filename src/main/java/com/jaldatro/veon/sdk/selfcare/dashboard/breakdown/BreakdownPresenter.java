/*
 * Turns the user's lines into dashboard updates for a BreakdownView. bind takes the first line of
 * each non-empty list from the lines repository and asks the dashboard service to load data for
 * it. The resulting states are split by type into loading start, completion and error. Each
 * completion triggers a fetch of the balance and the buckets. Every stream is handed to the view's
 * matching function, and the subscriptions are collected so the caller can cancel them together.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class BreakdownPresenter {

    /**
     * Only the line at this index drives the dashboard; other lines in the list are ignored.
     */
    private static final int FIRST_LIST_ITEM = 0;
    private final LinesRepository mLinesRepository;
    @NotNull
    private final GlobalDashboardService mDashboardService;

    @Inject
    public BreakdownPresenter(@NotNull final LinesRepository linesRepository,
                              @NotNull final GlobalDashboardService dashboardService) {
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "lineService ");
        mDashboardService = Preconditions.checkNotNull(dashboardService, "dashboardService ");
    }

    /**
     * Each call builds a new set of streams; the caller owns the returned subscription and must
     * unsubscribe it to stop updates reaching the view.
     */
    @NotNull
    Subscription bind(@NotNull final BreakdownView view) {
        Preconditions.checkNotNull(view, "view ");
        CompositeSubscription subscription = new CompositeSubscription();

        Observable<List<Line>> lines = mLinesRepository.getLines();
        Observable<FetchingError> linesError = mLinesRepository.getLinesExceptions();

        // switchMap drops the load request for the previous line when a new list arrives, e.g.
        // lines [A, B] start a load for A, and a later [C] abandons A's request and loads C, so
        // only the latest first line's states reach the view.
        Observable<? extends State> dashboardObservable = lines
                .filter(new Func1<List<Line>, Boolean>() {
                    @Override
                    public Boolean call(List<Line> lines) {
                        return !lines.isEmpty();
                    }
                })
                .map(new Func1<List<Line>, Line>() {
                    @Override
                    public Line call(List<Line> lines) {
                        // Empty lists are filtered out above, so the first item is always present.
                        return lines.get(FIRST_LIST_ITEM);
                    }
                })
                .switchMap(new Func1<Line, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(Line line) {
                        return mDashboardService.getLoadDataRequest(line.getLineId());
                    }
                });

        Observable<FetchingStart> dashboardLoadingStart = dashboardObservable.ofType(FetchingStart.class);
        Observable<FetchingError> dashboardLoadingError = dashboardObservable.ofType(FetchingError.class);
        Observable<FetchingCompleted> dashboardLoadingComplete = dashboardObservable.ofType(FetchingCompleted.class);

        // The balance is fetched again after every completed load; switchMap unsubscribes the
        // previous balance stream when a new completion arrives.
        Observable<BalanceModel> balance = dashboardObservable.ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<BalanceModel>>() {
                    @Override
                    public Observable<BalanceModel> call(final FetchingCompleted fetchingCompleted) {
                        return mDashboardService.getBalance();
                    }
                });

        // Buckets follow the same rule as the balance: one fetch per completed load, with the
        // previous fetch dropped.
        Observable<List<Bucket>> bundles = dashboardObservable.ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<? extends List<Bucket>>>() {
                    @Override
                    public Observable<? extends List<Bucket>> call(FetchingCompleted fetchingCompleted) {
                        return mDashboardService.getBuckets();
                    }
                });

        // The view gets one error stream covering both a failure to load the lines and a failure
        // to load the dashboard for a line.
        Observable<FetchingError> errorObservable = Observable.merge(dashboardLoadingError, linesError);

        // The five bindings are gathered in one CompositeSubscription, so unsubscribing the
        // returned value stops all of them at once.
        subscription.add(RxUi.bind(dashboardLoadingStart, view.dataFetchingStarted()));
        subscription.add(RxUi.bind(dashboardLoadingComplete, view.dataFetchingCompleted()));
        subscription.add(RxUi.bind(errorObservable, view.dataFetchingError()));
        subscription.add(RxUi.bind(balance, view.userBalance()));
        subscription.add(RxUi.bind(bundles, view.userBundles()));
        return subscription;
    }
}
