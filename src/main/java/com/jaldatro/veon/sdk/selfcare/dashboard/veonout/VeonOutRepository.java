/*
 * In-memory holder of the latest VeonOutModel, backed by a BehaviorSubject. pushData replaces the
 * current value, and getVeonOut replays that value to each new subscriber, then streams later
 * updates. Nothing is emitted before the first push.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.veonout;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.model.VeonOutModel;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class VeonOutRepository {

    private final BehaviorSubject<VeonOutModel> mInMemory = BehaviorSubject.create();

    Observable<VeonOutModel> getVeonOut() {
        // asObservable hides the subject, so readers cannot push values.
        return mInMemory.asObservable();
    }

    void pushData(@NotNull final VeonOutModel model) {
        Preconditions.checkNotNull(model, "model");
        this.mInMemory.onNext(model);
    }
}
