/*
 * Turns a stream of line ids into a stream of loading states for the VeonOut request, and as a
 * side effect caches each successfully loaded model in VeonOutRepository. VeonOutService composes
 * execute() onto its line-id stream. The states go straight to the view, while the cached model
 * reaches the view through the repository. The API, repository and scheduler are injected and
 * shared by every transformer this class returns.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.veonout;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.model.VeonOutModel;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;

public final class VeonOutInteractor {

    @NotNull
    private final VeonOutApi mApi;

    @NotNull
    private final VeonOutRepository mRepository;

    @NotNull
    private final Scheduler mScheduler;

    @Inject
    public VeonOutInteractor(@NotNull final VeonOutApi api,
                             @NotNull final VeonOutRepository repository,
                             @NotNull final Scheduler scheduler) {
        mApi = Preconditions.checkNotNull(api, "api");
        mRepository = Preconditions.checkNotNull(repository, "repository");
        mScheduler = Preconditions.checkNotNull(scheduler, "scheduler");
    }

    /**
     * switchMap makes each new line id cancel the request still running for the previous id, so a
     * late reply for an old line cannot emit states after a newer request starts.
     */
    public Observable.Transformer<String, State> execute() {
        return new Observable.Transformer<String, State>() {
            @Override
            public Observable<State> call(final Observable<String> lineIdObservable) {
                return lineIdObservable
                        .switchMap(new Func1<String, Observable<? extends State>>() {
                            @Override
                            public Observable<? extends State> call(final String lineId) {
                                // The stateful transformer turns the API response stream into
                                // State events. subscribeOn makes the subscription, and with it
                                // the network call, run on the injected scheduler.
                                return mApi.getDashboardData(lineId)
                                        .compose(new RxStatefulLoadingTransformer<>())
                                        .subscribeOn(mScheduler)
                                        .doOnNext(new Action1<State>() {
                                            @Override
                                            public void call(final State state) {
                                                // Cache successfully loaded data in the repository
                                                if (state instanceof FetchingCompleted) {
                                                    final VeonOutModel model
                                                            = (VeonOutModel) ((FetchingCompleted) state).getContent();
                                                    if (model != null) {
                                                        mRepository.pushData(model);
                                                    }
                                                }
                                            }
                                        });
                            }
                        });
            }
        };
    }
}
