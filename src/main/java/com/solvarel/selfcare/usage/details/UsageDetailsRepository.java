/*
 * Keeps the latest usage details in memory; the interactor submits each fetched result, and
 * subscribers get the latest one and every later one.
 */
package com.solvarel.selfcare.usage.details;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class UsageDetailsRepository {
    private final BehaviorSubject<UsageDetails> mInMemory = BehaviorSubject.create();

    Observable<UsageDetails> getUsageDetails() {
        // asObservable hides the subject, so callers can only read.
        return mInMemory.asObservable();
    }

    void submitData(@NotNull UsageDetails usageDetails) {
        Preconditions.checkNotNull(usageDetails, "usageDetails");

        mInMemory.onNext(usageDetails);
    }
}
