/*
 * Turns a MyVeonView's association events into dashboard loads and feeds each result back to the
 * view. bind merges the view's initial status and try-again streams into one published stream and
 * splits it by cause code: two codes go straight to view sinks, while the done code fetches the
 * lines, keeps the first, and requests a dashboard load for its id. The load's start, error and
 * completion states, plus line-fetch errors, go to matching sinks, and each completion also pulls
 * balance, buckets and subscription state from the dashboard service. All bindings live in one
 * CompositeSubscription returned to the caller.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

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
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionState;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public class MyVeonPresenter {

    /**
     * These three cause codes split the status stream; a string matching none of them passes no
     * filter and has no effect.
     */
    private static final String ASSOCIATION_IS_POSSIBLE = "AssociationIsPossible";
    private static final String ASSOCIATION_NOT_POSSIBLE = "AssociationNotPossible";
    private static final String ASSOCIATION_DONE = "AssociationDone";
    /**
     * Index of the single line the card shows.
     */
    private static final int FIRST_LIST_ITEM = 0;
    @NotNull
    private final LinesRepository mLinesRepository;
    @NotNull
    private final GlobalDashboardService mDashboardService;

    @Inject
    public MyVeonPresenter(@NotNull LinesRepository linesRepository, @NotNull GlobalDashboardService dashboardService) {
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
        mDashboardService = Preconditions.checkNotNull(dashboardService, "dashboardService");
    }

    /**
     * Each call builds a new, independent pipeline over the view's streams; the caller owns the
     * returned Subscription and unsubscribes it to stop every binding made here.
     */
    Subscription bind(MyVeonView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        Observable<String> firstTrigger = view.associationStatus();
        Observable<String> tryAgain = view.tryAgain();

        // publish keeps the merged trigger from flowing until connect is called at the end of
        // bind, so every branch below has subscribed before the first status arrives and none
        // misses it. It also lets the three filters share one subscription to the view's streams.
        ConnectableObservable<String> associationStatus = Observable
                .merge(firstTrigger, tryAgain)
                .publish();

        Observable<String> associationIsPossible = associationStatus
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String causeCode) {
                        return causeCode.equals(ASSOCIATION_IS_POSSIBLE);
                    }
                });

        Observable<String> associationNotPossible = associationStatus
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String causeCode) {
                        return causeCode.equals(ASSOCIATION_NOT_POSSIBLE);
                    }
                });

        // share lets the lines branch and the lines-error branch below reuse one subscription to
        // the filtered done stream.
        Observable<String> associationDone = associationStatus
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String causeCode) {
                        return causeCode.equals(ASSOCIATION_DONE);
                    }
                })
                .share();

        subscription.add(RxUi.bind(associationIsPossible, view.associationIsPossible()));
        subscription.add(RxUi.bind(associationNotPossible, view.associationNotPossible()));

        // Only the first line is used
        Observable<Line> selectedLine = associationDone
                .switchMap(new Func1<String, Observable<List<Line>>>() {
                    @Override
                    public Observable<List<Line>> call(String causeCode) {
                        return mLinesRepository.getLines();
                    }
                })
                .filter(new Func1<List<Line>, Boolean>() {
                    @Override
                    public Boolean call(List<Line> lines) {
                        return !lines.isEmpty();
                    }
                })
                .map(new Func1<List<Line>, Line>() {
                    @Override
                    public Line call(List<Line> lines) {
                        // Empty lists are dropped above, so there is always a first line here.
                        return lines.get(FIRST_LIST_ITEM);
                    }
                });

        subscription.add(RxUi.bind(selectedLine, view.msisdn()));

        // share gives the six ofType consumers below one load request per selected line instead of
        // one each, and switchMap abandons a load still running when a new line arrives.
        Observable<? extends State> dashboardObservable = selectedLine
                .switchMap(new Func1<Line, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(Line line) {
                        return mDashboardService.getLoadDataRequest(line.getLineId());
                    }
                })
                .share();

        subscription.add(RxUi.bind(dashboardObservable.ofType(FetchingStart.class), view.dataLoadingStart()));

        // Line-fetch errors come from a separate repository stream, restarted for each done event
        // and merged below with dashboard errors so the view has one error sink.
        Observable<FetchingError> linesExceptions = associationDone
                .switchMap(new Func1<String, Observable<? extends FetchingError>>() {
                    @Override
                    public Observable<? extends FetchingError> call(String causeCode) {
                        return mLinesRepository.getLinesExceptions();
                    }
                });

        Observable<FetchingError> dashboardError = dashboardObservable.ofType(FetchingError.class);

        Observable<FetchingError> errorObservable = Observable.merge(linesExceptions, dashboardError);

        subscription.add(RxUi.bind(errorObservable, view.dataLoadingFailed()));

        subscription.add(RxUi.bind(dashboardObservable.ofType(FetchingCompleted.class), view.dataLoadingCompleted()));

        // Each completed load triggers a fresh balance fetch from the service. The line id is not
        // passed, so the result depends on what the service holds after the load. Buckets and
        // subscription state below follow the same pattern.
        Observable<BalanceModel> balance = dashboardObservable
                .ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<BalanceModel>>() {
                    @Override
                    public Observable<BalanceModel> call(FetchingCompleted fetchingCompleted) {
                        return mDashboardService.getBalance();
                    }
                });

        subscription.add(RxUi.bind(balance, view.userBalance()));

        Observable<List<Bucket>> bundles = dashboardObservable
                .ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<? extends List<Bucket>>>() {
                    @Override
                    public Observable<? extends List<Bucket>> call(FetchingCompleted fetchingCompleted) {
                        return mDashboardService.getBuckets();
                    }
                });

        subscription.add(RxUi.bind(bundles, view.userBundles()));

        Observable<SubscriptionState> subscriptionState = dashboardObservable
                .ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<? extends SubscriptionState>>() {
                    @Override
                    public Observable<? extends SubscriptionState> call(FetchingCompleted fetchingCompleted) {
                        return mDashboardService.getSubscriptionState();
                    }
                });

        subscription.add(RxUi.bind(subscriptionState, view.userSubscriptionState()));

        // Connecting last starts the flow only after all bindings exist; adding the connection to
        // the composite means unsubscribing it also disconnects the view's streams.
        subscription.add(associationStatus.connect());

        return subscription;
    }
}
