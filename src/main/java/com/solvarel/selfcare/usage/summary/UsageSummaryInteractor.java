/*
 * Turns a stream of UsageRequest into a stream of loading States. Each request starts an API call
 * on the injected scheduler, and RxStatefulLoadingTransformer maps the Response stream to State
 * objects. When a FetchingCompleted state carries a non-null summary, that summary is written to
 * UsageSummaryRepository before the state goes downstream. The presenter applies this with compose
 * and reads the repository separately.
 */
package com.solvarel.selfcare.usage.summary;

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

public class UsageSummaryInteractor {

    private final UsageSummaryApi mApi;
    private final UsageSummaryRepository mRepository;
    private final Scheduler mScheduler;

    @Inject
    public UsageSummaryInteractor(@NotNull UsageSummaryApi api,
                                  @NotNull UsageSummaryRepository repository,
                                  @NotNull Scheduler scheduler) {

        mApi = Preconditions.checkNotNull(api, "api");
        mRepository = Preconditions.checkNotNull(repository, "repository");
        mScheduler = Preconditions.checkNotNull(scheduler, "scheduler");
    }

    /**
     * A new transformer is returned on each call; it keeps no state of its own beyond the injected
     * fields.
     */
    public Observable.Transformer<UsageRequest,
            State> execute() {
        return new Observable.Transformer<UsageRequest, State>() {
            @Override
            public Observable<State> call(Observable<UsageRequest> observableRequest) {
                return observableRequest
                        .switchMap(new Func1<UsageRequest, Observable<? extends State>>() {
                            @Override
                            public Observable<? extends State> call(UsageRequest usageRequest) {
                                return mApi.getUsageSummary(usageRequest.getLineId(), usageRequest.getStartDate(), usageRequest.getEndDate())
                                        .compose(new RxStatefulLoadingTransformer<>())
                                        .subscribeOn(mScheduler)
                                        .doOnNext(new Action1<State>() {
                                            @Override
                                            public void call(State state) {
                                                if (state instanceof FetchingCompleted) {
                                                    // The cast assumes the content of the completed
                                                    // state is the UsageSummary parsed from the
                                                    // response.
                                                    UsageSummary usageSummary = (UsageSummary) ((FetchingCompleted) state).getContent();
                                                    // A null content is skipped, because submitData
                                                    // would reject it.
                                                    if (usageSummary != null) {
                                                        mRepository.submitData(usageSummary);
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
