/*
 * States what the presenter needs from a usage-details screen: one stream of requests and four
 * binders, each taking an Observable from the presenter and returning the Subscription the
 * presenter collects.
 */
package com.solvarel.selfcare.usage.details;

import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.tuples.RxPair;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface UsageDetailsView {
    /**
     * Each pair carries a summary id first and a period filter second.
     */
    Observable<RxPair<String, UsagePeriodFilter>> onUsageDetailsRequested();

    Func1<Observable<FetchingError>, Subscription> onUsageDetailsRequestFailed();

    Func1<Observable<FetchingStart>, Subscription> onUsageDetailsRequestStarted();

    Func1<Observable<FetchingCompleted>, Subscription> onUsageDetailsRequestCompleted();

    Func1<Observable<UsageDetails>, Subscription> onUsageDetailsChanged();
}
