/*
 * Keeps the latest UsageSummary in memory in a BehaviorSubject. The interactor writes each
 * completed summary through submitData, and the presenter reads through getUsageSummary. Each new
 * subscriber first gets the most recent summary, if there is one, and then every later one.
 */
package com.solvarel.selfcare.usage.summary;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class UsageSummaryRepository {

    private final BehaviorSubject<UsageSummary> mInMemory = BehaviorSubject.create();

    Observable<UsageSummary> getUsageSummary() {
        // asObservable hides the subject, so readers can't push values or end the stream.
        return mInMemory.asObservable();
    }

    void submitData(@NotNull final UsageSummary usageSummary) {
        // A null summary is rejected here instead of being emitted to subscribers.
        Preconditions.checkNotNull(usageSummary, "usageSummary");
        mInMemory.onNext(usageSummary);
    }
}
