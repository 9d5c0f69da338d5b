/*
 * Defines the contract that the presenter binds to. The view supplies the period choices as an
 * Observable. For each output, it gives a Func1 that takes one of the presenter's streams and
 * returns a Subscription, which the presenter adds to its composite.
 */
package com.solvarel.selfcare.usage.summary;

import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface UsageSummaryView {
    /**
     * This receives the repository stream, which replays the last stored summary and then sends
     * each new one.
     */
    Func1<Observable<UsageSummary>, Subscription> onUsageSummaryChanged();

    /**
     * Each emitted period is combined with the latest lines to start a new request, and the
     * request still running is dropped.
     */
    Observable<UsagePeriodFilter> onUsageSummaryRequested();
    Func1<Observable<FetchingCompleted>, Subscription> onUsageSummaryRequestCompleted();
    Func1<Observable<FetchingStart>, Subscription> onUsageSummaryRequestStarted();
    Func1<Observable<FetchingError>, Subscription> onUsageSummaryRequestFailed();
}
