/*
 * Runs the LineApi calls on the injected scheduler and exposes them as State streams.
 * getLoadLinesDataRequested builds the lines request and stores it. getLines reads that same
 * stored stream, so it must be called after getLoadLinesDataRequested, and the request is not sent
 * twice. getLineInfo stores nothing, so each subscription sends its own request.
 */
package com.solvarel.veon.common.lines;

import com.solvarel.veon.common.lines.model.Line;
import com.solvarel.veon.common.lines.model.LineInfo;
import com.solvarel.veon.common.lines.model.LineSwitcherResponse;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public final class LinesServiceImpl implements LinesService {

    private final LineApi mLineApi;
    private final Scheduler mIoScheduler;
    /**
     * Replaced on every getLoadLinesDataRequested call; getLines always reads the latest one.
     */
    private Observable<State> mLinesObservable;

    @Inject
    public LinesServiceImpl(@NotNull LineApi lineApi, @NotNull Scheduler ioScheduler) {
        mLineApi = Preconditions.checkNotNull(lineApi, "lineApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    @Override
    public Observable<State> getLoadLinesDataRequested() {
        // replay(1) with autoConnect sends the request on the first subscription and hands later
        // subscribers the last State. This is how getLines can still read the completed result
        // after the repository has already seen it.
        mLinesObservable = mLineApi.getLines()
                .compose(new RxStatefulLoadingTransformer<LineSwitcherResponse>())
                .subscribeOn(mIoScheduler)
                .replay(1)
                .autoConnect();

        return mLinesObservable;
    }

    @Override
    public Observable<List<Line>> getLines() {
        // Guards against calls made before any load has been built.
        Preconditions.checkNotNull(mLinesObservable, "mLinesObservable");
        return mLinesObservable.ofType(FetchingCompleted.class).map(new Func1<FetchingCompleted, LineSwitcherResponse>() {
            @Override
            public LineSwitcherResponse call(FetchingCompleted fetchingCompleted) {
                return  (LineSwitcherResponse) fetchingCompleted.getContent();
            }
        }).filter(new FilterNotNull<LineSwitcherResponse>())
                .map(new Func1<LineSwitcherResponse, List<Line>>() {
                    @Override
                    public List<Line> call(@NotNull LineSwitcherResponse lineSwitcherResponse) {
                        return lineSwitcherResponse.getLines();
                    }
                })
                .defaultIfEmpty(Collections.<Line>emptyList());
    }

    @Override
    public Observable<State> getLineInfo(@NotNull String msisdn) {
        Preconditions.checkNotNull(msisdn, "lineId");
        return mLineApi.getLineInfo(msisdn)
                .compose(new RxStatefulLoadingTransformer<LineInfo>())
                .subscribeOn(mIoScheduler);
    }
}
