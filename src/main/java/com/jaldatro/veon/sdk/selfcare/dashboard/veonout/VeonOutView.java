/*
 * Contract for a screen driven by VeonOutService: each method returns a function that subscribes
 * to one typed stream and hands back its Subscription for the service to collect.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.veonout;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.model.VeonOutModel;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface VeonOutView {
    Func1<Observable<FetchingStart>, Subscription> fetchingStart();
    Func1<Observable<FetchingCompleted>, Subscription> fetchingCompleted();
    Func1<Observable<FetchingError>, Subscription> fetchingError();
    /**
     * Receives models from VeonOutRepository, starting with the value it holds at binding time
     * when one exists.
     */
    Func1<Observable<VeonOutModel>, Subscription> dataRefreshed();
}
