/*
 * Turns a stream of usage requests into a stream of loading states. Each request starts one API
 * call, the stateful loading transformer maps the response to states, and completed content is
 * stored in the repository. The presenter composes execute() onto its request stream and also
 * reads the repository, so fetched details reach the view by a second path as well.
 */
package com.solvarel.selfcare.usage.details;

import com.solvarel.selfcare.usage.models.UsageRequest;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;

public class UsageDetailsInteractor {
    private final UsageDetailsApi mApi;
    private final UsageDetailsRepository mRepository;
    private final Scheduler mScheduler;

    @Inject
    public UsageDetailsInteractor(
            @NotNull UsageDetailsApi api,
            @NotNull UsageDetailsRepository repository,
            @NotNull Scheduler scheduler) {
        mApi = Preconditions.checkNotNull(api, "api");
        mRepository = Preconditions.checkNotNull(repository, "repository");
        mScheduler = Preconditions.checkNotNull(scheduler, "scheduler");
    }

    public Observable.Transformer<UsageRequest, State> execute() {
        return new Observable.Transformer<UsageRequest, State>() {
            @Override
            public Observable<State> call(Observable<UsageRequest> usageRequestObservable) {
                // switchMap drops the previous request's call when a new request arrives, so only
                // states of the latest request are emitted.
                return usageRequestObservable.
                        switchMap(new Func1<UsageRequest, Observable<? extends State>>() {
                            @Override
                            public Observable<? extends State> call(UsageRequest usageRequest) {
                                // The request fields map one to one onto the API's header and
                                // query parameters, and subscribeOn starts the call on the
                                // injected scheduler.
                                return mApi
                                        .getUsageDetails(usageRequest.getLineId(), usageRequest.getStartDate(),
                                                usageRequest.getEndDate(), usageRequest.getSummaryId())
                                        .compose(new RxStatefulLoadingTransformer<>())
                                        .subscribeOn(mScheduler)
                                        .doOnNext(new Action1<State>() {
                                            @Override
                                            public void call(State state) {
                                                // Only completed states carry content to store;
                                                // start and error states pass through unchanged.
                                                // doOnNext stores the content before the state
                                                // continues downstream.
                                                if (state instanceof FetchingCompleted) {
                                                    UsageDetails usageDetails =
                                                            (UsageDetails) ((FetchingCompleted) state).getContent();
                                                    // Null content is skipped because submitData rejects
                                                    // null through checkNotNull.
                                                    if (usageDetails != null) {
                                                        mRepository.submitData(usageDetails);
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
