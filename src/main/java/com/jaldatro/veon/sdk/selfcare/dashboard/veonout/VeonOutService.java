/*
 * Wires a VeonOutView to VeonOut loading. It takes the line list, uses the first line's id, runs
 * the interactor and sends each state type to the view's start, completed and error handlers.
 * Separately, the repository feeds models to the view's data handler. One CompositeSubscription
 * holds every binding, so unsubscribing it tears them all down together.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.veonout;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class VeonOutService {

    private static final int FIRST_ITEM = 0;

    @NotNull
    private final VeonOutRepository mVeonOutRepository;

    @NotNull
    private final VeonOutInteractor mVeonOutInteractor;

    @NotNull
    private final LinesRepository mLinesRepository;

    public VeonOutService(@NotNull final VeonOutRepository veonOutRepository,
                          @NotNull final VeonOutInteractor veonOutInteractor,
                          @NotNull final LinesRepository linesRepository) {
        mVeonOutRepository = Preconditions.checkNotNull(veonOutRepository, "veonOutRepository");
        mVeonOutInteractor = Preconditions.checkNotNull(veonOutInteractor, "veonOutInteractor");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    public Subscription bind(@NotNull final VeonOutView view) {

        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        final Observable<String> lineIdObservable = mLinesRepository
                .getLines()
                .map(new Func1<List<Line>, String>() {
                    @Override
                    public String call(List<Line> lines) {
                        // Only the first line is used. An empty list makes get throw
                        // IndexOutOfBoundsException, which ends the line-id stream with an error.
                        return lines.get(FIRST_ITEM).getLineId();
                    }
                });

        // publish shares one upstream among the three typed streams, so the request runs once per
        // line id instead of once per subscriber.
        final ConnectableObservable<State> veonOut = lineIdObservable
                .compose(mVeonOutInteractor.execute())
                .publish();

        subscription.add(RxUi.bind(veonOut.ofType(FetchingStart.class), view.fetchingStart()));
        subscription.add(RxUi.bind(veonOut.ofType(FetchingCompleted.class), view.fetchingCompleted()));
        subscription.add(RxUi.bind(veonOut.ofType(FetchingError.class), view.fetchingError()));

        // The view's data comes from the repository rather than from the completed state, so a
        // model already held there is delivered as soon as this binding subscribes.
        subscription.add(RxUi.bind(mVeonOutRepository.getVeonOut(), view.dataRefreshed()));

        // connect comes last, so all typed subscribers are attached before the first state is
        // emitted. Adding its Subscription means that unsubscribing the composite also stops the
        // shared upstream.
        subscription.add(veonOut.connect());

        return subscription;
    }
}
