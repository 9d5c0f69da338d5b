/*
 * Abstract base that gives each payment service the two HTTP clients it calls and the scheduler
 * for network work. All three are checked non-null at construction, so a missing dependency fails
 * when the service is built rather than on its first request. Each instance also creates its own
 * subject, on which subclasses can publish pending states.
 */
package com.jaldatro.veon.sdk.finance.psp.italy;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Scheduler;
import rx.subjects.PublishSubject;

public abstract class WindFinanceService {

    protected final WindFinanceApi mWindApi;
    protected final WindInitApi mInitApi;
    protected final Scheduler mIoScheduler;

    /**
     * A PublishSubject replays nothing, so a subscriber sees only the states emitted after it
     * subscribed.
     */
    protected final PublishSubject<State> mPendingStatePublisher;

    public WindFinanceService(@Named("scheduler_io") @NotNull Scheduler ioScheduler,
                              @NotNull WindFinanceApi windApi,
                              @NotNull WindInitApi windInitApi) {
        mWindApi = Preconditions.checkNotNull(windApi, "windApi");
        mInitApi = Preconditions.checkNotNull(windInitApi, "initApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
        mPendingStatePublisher = PublishSubject.create();
    }
}
