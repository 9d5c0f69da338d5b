/*
 * Connects a LineInfoView to the lines repository and service. Each load signal fetches the lines,
 * remembers the first one as selected, and then requests that line's info. The info request also
 * reruns on each tryAgain signal. The service's fetch states are split by type into started, error
 * and completed streams, each handed to a view function, while repository errors go to their own
 * view function. bind returns one subscription that holds all of these.
 */
package com.solvarel.veon.common.lines.info;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesService;
import com.solvarel.veon.common.lines.model.Line;
import com.solvarel.veon.common.lines.model.LineInfo;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class LineInfoPresenter {
    /**
     * Index of the line taken as selected when a list arrives.
     */
    private static final int FIRST_ITEM = 0;

    @NotNull
    private final LinesRepository mLinesRepository;
    @NotNull
    private final LinesService mLinesService;

    /**
     * Written by the lines mapping and read by the info fetch in bind. It stays set across a
     * tryAgain, so a retry refetches the same line, and it stays null until a non-empty list
     * arrives.
     */
    private Line mLastSelectedLine;

    @Inject
    public LineInfoPresenter(@NotNull final LinesRepository linesRepository,
                             @NotNull final LinesService linesService) {
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
        mLinesService = Preconditions.checkNotNull(linesService, "linesService");
    }

    public Subscription bind(@NotNull final LineInfoView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // switchMap drops an earlier getLines request when a new load signal arrives, so only the
        // latest list sets the selected line.
        final Observable<Void> lines = view.loadLines()
                .switchMap(new Func1<Void, Observable<List<Line>>>() {
                    @Override
                    public Observable<List<Line>> call(final Void aVoid) {
                        return mLinesRepository.getLines();
                    }
                })
                .map(new Func1<List<Line>, Void>() {
                    @Override
                    public Void call(final List<Line> lines) {
                        // An empty list clears the selection, so the info step below emits nothing
                        // instead of requesting a line.
                        mLastSelectedLine = lines.isEmpty() ? null : lines.get(FIRST_ITEM);

                        return null;
                    }
                });

        subscription.add(RxUi.bind(mLinesRepository.getLinesExceptions(), view.getLinesError()));

        // The lines stream is subscribed only through this merge, so no lines load until connect
        // runs below. publish shares one fetch among the three ofType subscribers instead of
        // starting one fetch per subscriber.
        final ConnectableObservable<State> lineInfoObservable = Observable.merge(lines, view.tryAgain())
                .switchMap(new Func1<Void, Observable<State>>() {
                    @Override
                    public Observable<State> call(final Void aVoid) {
                        // This happens on a tryAgain that comes before any list has loaded;
                        // completing empty leaves the view untouched.
                        if (mLastSelectedLine == null) {
                            return Observable.empty();
                        }
                        return mLinesService.getLineInfo(mLastSelectedLine.getLineId());
                    }
                })
                .publish();

        final Observable<LineInfo> lineInfo = lineInfoObservable.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, LineInfo>() {
                    @Override
                    public LineInfo call(final FetchingCompleted fetchingCompleted) {
                        // The cast relies on the service's completed state carrying a LineInfo as
                        // its content.
                        return (LineInfo) Objects.uncheckedCast(fetchingCompleted.getContent());
                    }
                });

        subscription.add(RxUi.bind(lineInfoObservable.ofType(FetchingStart.class), view.getLineInfoStarted()));
        subscription.add(RxUi.bind(lineInfoObservable.ofType(FetchingError.class), view.getLineInfoError()));
        subscription.add(RxUi.bind(lineInfo, view.getLineInfoCompleted()));

        // Connecting only after all three bindings are in place means no subscriber added later
        // misses a state from the first fetch.
        subscription.add(lineInfoObservable.connect());

        // Unsubscribing this composite ends the view bindings and the shared connection together.
        return subscription;
    }
}
