/*
 * Caches the user's lines and publishes them to any number of subscribers. The first getLines call
 * with an empty cache starts a load through LinesService. A non-empty list fills the cache and
 * goes to a BehaviorSubject, while API failures, null results and empty lists become FetchingError
 * values on a separate subject. selectLine moves the chosen line to the front, and invalidate
 * empties the cache so the next getLines loads again.
 */
package com.solvarel.veon.common.lines;

import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterEmptyList;
import com.jaldatro.common.rx.filters.FilterNotEmptyList;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class LinesRepository {

    private static final int FIRST_POSITION = 0;
    private static final int ONE_ITEM_LIST = 1;
    @NotNull
    private final LinesService mLinesService;
    /**
     * Keeps the latest list, so a subscriber that arrives after a load still receives it.
     */
    private final BehaviorSubject<List<Line>> mLinesPublisher = BehaviorSubject.create();
    /**
     * Errors are not retained; a subscriber only sees errors raised after it subscribes.
     */
    private final PublishSubject<FetchingError> mLinesExceptionsPublisher = PublishSubject.create();
    /**
     * Set by getLines when a load starts and cleared when the load yields lines or an error, so
     * repeated calls during a load don't start a second one.
     */
    private final AtomicBoolean mRefreshInProgress = new AtomicBoolean(false);
    @NotNull
    private final List<Line> mLines;
    @NotNull
    private final CompositeSubscription mSubscription;

    @Inject
    public LinesRepository(@NotNull LinesService linesService) {
        mLinesService = Preconditions.checkNotNull(linesService, "linesService");
        mLines = new ArrayList<>();
        mSubscription = new CompositeSubscription();
    }

    private void refresh() {
        Observable<? extends State> loadLinesObservable = mLinesService.getLoadLinesDataRequested().share();

        // For each completed load this switches to the service's list stream; share lets the
        // success, null and empty branches below use one subscription to it.
        Observable<List<Line>> linesObservable = loadLinesObservable.ofType(FetchingCompleted.class).switchMap(new Func1<FetchingCompleted, Observable<? extends List<Line>>>() {
            @Override
            public Observable<? extends List<Line>> call(FetchingCompleted fetchingStart) {
                return mLinesService.getLines();
            }
        }).share();

        Observable<List<Line>> lines = linesObservable.filter(new FilterNotNull<>())
                .filter(new FilterNotEmptyList<Line>());

        Observable<FetchingError> linesErrorNull = linesObservable.filter(new FilterNull<>()).map(new Func1<List<Line>, FetchingError>() {
            @Override
            public FetchingError call(List<Line> lines) {
                return new FetchingError(new VeonLinesException(VeonLinesException.GENERAL_EXCEPTION));
            }
        });

        Observable<FetchingError> linesErrorEmpty = linesObservable.filter(new FilterNotNull<>())
                .filter(new FilterEmptyList<Line>()).map(new Func1<List<Line>, FetchingError>() {
                    @Override
                    public FetchingError call(List<Line> lines) {
                        return new FetchingError(new VeonLinesException(VeonLinesException.GENERAL_EXCEPTION));
                    }
                });

        Observable<FetchingError> linesApiFailed = loadLinesObservable.ofType(FetchingError.class);

        Observable<FetchingError> errorObservable = Observable.merge(linesApiFailed, linesErrorNull, linesErrorEmpty);

        mSubscription.add(lines.subscribe(new Action1<List<Line>>() {
            @Override
            public void call(List<Line> lines) {
                mLines.clear();
                mLines.addAll(lines);
                mLinesPublisher.onNext(lines);
                mRefreshInProgress.set(false);
            }
        }));

        mSubscription.add(errorObservable.subscribe(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                mLinesExceptionsPublisher.onNext(fetchingError);
                // The flag is cleared on errors too, so a later getLines that finds the cache
                // still empty starts a new attempt.
                mRefreshInProgress.set(false);
            }
        }));
    }

    @NotNull
    public Observable<List<Line>> getLines() {
        // getAndSet claims the flag atomically, so only the call that flips it from false to true
        // runs refresh.
        if (mLines.isEmpty() && !mRefreshInProgress.getAndSet(true)) {
            refresh();
        }

        return mLinesPublisher.asObservable();
    }

    @NotNull
    public Observable<FetchingError> getLinesExceptions() {
        return mLinesExceptionsPublisher.asObservable();
    }

    public void invalidate() {
        // Nothing is published here; current subscribers keep the old list until a later getLines
        // reloads.
        mLines.clear();
    }

    @NotNull
    Action1<Line> selectLine() {
        return new Action1<Line>() {
            @Override
            public void call(@NotNull Line line) {
                // Reordering needs at least two lines. For [A, B, C] with C selected, indexOf
                // gives 2 and the swap yields [C, B, A], which is published as a copy so
                // subscribers don't hold the mutable cache. A line not found by equals gives index
                // -1, which swap rejects with an IndexOutOfBoundsException.
                if (!mLines.isEmpty() && mLines.size() != ONE_ITEM_LIST) {
                    Collections.swap(mLines, FIRST_POSITION, mLines.indexOf(line));
                    mLinesPublisher.onNext(new ArrayList<>(mLines));
                }
            }
        };
    }
}
