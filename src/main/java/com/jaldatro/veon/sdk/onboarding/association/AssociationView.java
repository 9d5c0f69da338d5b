/*
 * Callbacks of the association screen. Each one takes a stream of URL pairs, failures or start
 * states, subscribes to it and returns the Subscription for the caller to cancel.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.tuples.RxPair;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface AssociationView {
    Func1<Observable<RxPair<String, String>>, Subscription> associationUrls();

    Func1<Observable<FetchingError>, Subscription> associationFailed();

    Func1<Observable<FetchingStart>, Subscription> associationStarted();
}
