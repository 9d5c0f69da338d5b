/*
 * Wires a view's status and retry streams to data loading for the dashboard glance screen.
 * Association status strings from the view are routed to one of three branches. Only the "done"
 * branch starts a load, for the first line in the repository. A single shared load request drives
 * four view sinks: loading start, failure, glance and balance. All view bindings go into one
 * composite subscription that the caller owns.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.glance;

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
import com.jaldatro.veon.sdk.selfcare.dashboard.models.glance.Glance;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class GlancePresenter {

    /**
     * Statuses are matched with equals, so any other string passes none of the three filters and
     * is dropped.
     */
    private static final String ASSOCIATION_DONE = "AssociationDone";
    private static final String ASSOCIATION_IS_POSSIBLE = "AssociationIsPossible";
    private static final String ASSOCIATION_NOT_POSSIBLE = "AssociationNotPossible";
    /**
     * Only the first line of the repository list is used, so the list must hold at least one line.
     */
    private static final int FIRST_LIST_ITEM = 0;

    @NotNull
    private final LinesRepository mLinesRepository;
    @NotNull
    private final GlobalDashboardService mDashboardService;

    @Inject
    public GlancePresenter(@NotNull final LinesRepository linesRepository, @NotNull final GlobalDashboardService dashboardService) {

        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
        mDashboardService = Preconditions.checkNotNull(dashboardService, "dashboardService");
    }

    /**
     * Each bind call subscribes afresh to the view and repository streams. Unsubscribing the
     * returned subscription tears down every binding at once.
     */
    Subscription bind(GlanceView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // combine tryAgain action button and initial check
        final Observable<String> firstTrigger = view.associationStatus();
        final Observable<String> tryAgain = view.tryAgain();
        // Merging the initial status with tryAgain sends a retry through the same routing as the
        // first check. A retry that emits "AssociationDone" therefore restarts the load.
        final Observable<String> associationStatus = Observable.merge(firstTrigger, tryAgain);

        // Each of the three filters subscribes to associationStatus on its own, so the merged view
        // streams are subscribed once per filter.
        final Observable<String> associationIsPossible = associationStatus
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(final String status) {
                        // A null status throws here, because equals is called on it.
                        return status.equals(ASSOCIATION_IS_POSSIBLE);
                    }
                });

        final Observable<String> associationNotPossible = associationStatus
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(final String status) {
                        return status.equals(ASSOCIATION_NOT_POSSIBLE);
                    }
                });
        final Observable<String> associationDone = associationStatus
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(final String status) {
                        return status.equals(ASSOCIATION_DONE);
                    }
                });

        subscription.add(RxUi.bind(associationIsPossible,
                view.associationIsPossible()));
        subscription.add(RxUi.bind(associationNotPossible,
                view.associationNotPossible()));

        // combineLatest waits until both "AssociationDone" and a lines list have arrived. After
        // that, a new done status or a new list each re-emit the first line. The status string
        // itself is ignored.
        final Observable<Line> selectedLine = Observable.combineLatest
                (associationDone, mLinesRepository.getLines(), new Func2<String,
                        List<Line>, Line>() {
                    @Override
                    public Line call(final String s, final List<Line> lines) {
                        return lines.get(FIRST_LIST_ITEM);
                    }
                });

        // switchMap drops the previous load when a new line arrives. share lets the start, error
        // and two completion consumers below reuse one request instead of each starting their own.
        final Observable<? extends State> dashboardObservable = selectedLine
                .switchMap(new Func1<Line, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(final Line line) {
                        return mDashboardService.getLoadDataRequest(line.getLineId());
                    }
                })
                .share();

        subscription.add(RxUi.bind(dashboardObservable.ofType(FetchingStart.class),
                view.dataLoadingStart()));

        // Repository line errors and fetch errors feed the same failure sink, so the view cannot
        // tell them apart.
        final Observable<FetchingError> errorObservable =
                Observable.merge(mLinesRepository.getLinesExceptions(),
                        dashboardObservable.ofType(FetchingError.class));
        subscription.add(RxUi.bind(errorObservable,
                view.dataLoadingFailed()));

        // Each FetchingCompleted switches to a fresh glance stream from the service and drops the
        // previous one.
        final Observable<Glance> glance =
                dashboardObservable.ofType(FetchingCompleted.class).switchMap
                        (new Func1<FetchingCompleted, Observable<Glance>>() {
                            @Override
                            public Observable<Glance> call
                                    (final FetchingCompleted
                                             fetchingCompleted) {
                                return mDashboardService.getGlance();
                            }
                        });

        // Balance follows the same completion signal as glance, but as a separate switchMap on the
        // shared stream.
        final Observable<BalanceModel> balance =
                dashboardObservable.ofType(FetchingCompleted.class).switchMap
                        (new Func1<FetchingCompleted, Observable<? extends BalanceModel>>() {
                            @Override
                            public Observable<? extends BalanceModel>
                            call(final FetchingCompleted
                                         fetchingCompleted) {
                                return mDashboardService.getBalance();
                            }
                        });

        subscription.add(RxUi.bind(glance, view.userGlance()));
        subscription.add(RxUi.bind(balance, view.userBalance()));

        // The caller must keep this subscription and unsubscribe it when the view goes away.
        return subscription;
    }

}
