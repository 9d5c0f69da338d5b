/*
 * Drives the top-up history screen. It loads the user's lines and takes the first one as the
 * selected line. It then loads that line's history when a line list arrives, and on each view
 * reload request once a line is known. Loading states from the service flow through one published
 * stream, which reports start, failure and the sorted result to the view. The selected line lives
 * in a field: the lines stream writes it, and the reload filter and the loader read it.
 */
package com.jaldatro.veon.sdk.finance.history;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterEmptyList;
import com.jaldatro.common.rx.filters.FilterNotEmptyList;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.history.models.HistoryItem;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

final class TopUpHistoryPresenter {

    private static final int FIRST_LIST_ITEM = 0;
    private final TopUpHistoryService mTopUpHistoryService;
    private final LinesRepository mLinesRepository;
    /**
     * Written only when a lines list arrives and null until then, which holds back view reload
     * requests.
     */
    private Line mLastSelectedLine;

    @Inject
    TopUpHistoryPresenter(
            @NotNull TopUpHistoryService topUpHistoryService,
            @NotNull LinesRepository linesRepository
    ) {
        this.mTopUpHistoryService = Preconditions.checkNotNull(topUpHistoryService, "TopUpHistoryService");
        this.mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    public Subscription bind(TopUpHistoryView view) {
        Preconditions.checkNotNull(view, "view");
        CompositeSubscription subscription = new CompositeSubscription();
        // Deferred, because getLines starts the load at once: an error that came before the
        // bindings below would be lost. The load now starts at connect().
        Observable<List<Line>> lines = Observable.defer(new Func0<Observable<List<Line>>>() {
            @Override
            public Observable<List<Line>> call() {
                return mLinesRepository.getLines();
            }
        });
        Observable<FetchingError> linesError = mLinesRepository.getLinesExceptions();
        // Expects a non-empty list. Each new list re-selects its first line and then, through the
        // merge below, triggers a load.
        Observable<Void> selectedLineObservable = lines.map(new Func1<List<Line>, Void>() {
            @Override
            public Void call(List<Line> lines) {
                mLastSelectedLine = lines.get(FIRST_LIST_ITEM);
                return null;
            }
        });
        // Each emission, whether from a new lines list or an accepted view reload, asks for one
        // history load.
        Observable<Void> loadHistoryObservable = Observable.merge(selectedLineObservable, view.loadData()
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void ignored) {
                        return mLastSelectedLine != null;
                    }
                }));
        // switchMap drops a load still running when a new request arrives, so only the latest
        // load's states get through. publish shares one upstream among the bindings below, so they
        // all see the same load instead of each starting its own.
        ConnectableObservable<State> loadHistoryResult = loadHistoryObservable
                .switchMap(new Func1<Void, Observable<State>>() {
                    @Override
                    public Observable<State> call(Void line) {
                        // Reads the field at load time, so a reload uses the most recently
                        // selected line.
                        return mTopUpHistoryService.loadTopUpHistoryList(mLastSelectedLine.getLineId());
                    }
                })
                .publish();
        // Asks for the sorted list only after the service reports completion, since the service
        // reads the load it started last. This stream is subscribed twice below, once per list
        // binding.
        final Observable<List<HistoryItem>> historyResult = loadHistoryResult
                .ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<List<HistoryItem>>>() {
                    @Override
                    public Observable<List<HistoryItem>> call(FetchingCompleted fetchingCompleted) {
                        return mTopUpHistoryService.getSortedHistoryList();
                    }
                });

        // Line-loading errors and history errors reach the same failure callback.
        Observable<FetchingError> errorObservable = Observable.merge(linesError, loadHistoryResult.ofType(FetchingError.class));
        subscription.add(RxUi.bind(loadHistoryResult.ofType(FetchingStart.class), view.loadTopUpHistoryStarted()));
        subscription.add(RxUi.bind(errorObservable, view.loadTopUpHistoryFailed()));
        subscription.add(RxUi.bind(historyResult.filter(new FilterNotEmptyList<HistoryItem>()), view.onHistoryLoaded()));
        subscription.add(RxUi.bind(historyResult.filter(new FilterEmptyList<HistoryItem>()), view.onHistoryLoadedEmpty()));
        // Connected last, so every binding is attached before the first load can complete.
        subscription.add(loadHistoryResult.connect());
        // Unsubscribing the returned subscription detaches all four bindings and the connection,
        // which stops the shared load.
        return subscription;
    }

}
