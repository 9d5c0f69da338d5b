/*
 * Defines what MyVeonPresenter needs from a view. Two methods supply input streams, and the rest
 * return functions that subscribe to a result stream and hand back the Subscription the presenter
 * collects.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionState;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface MyVeonView {

    /**
     * Strings should be one of the presenter's three cause codes; anything else is ignored.
     */
    Observable<String> associationStatus();

    Func1<Observable<String>, Subscription> associationNotPossible();

    Func1<Observable<String>, Subscription> associationIsPossible();

    Func1<Observable<FetchingStart>, Subscription> dataLoadingStart();

    /**
     * These strings are merged with associationStatus, so they are filtered by the same cause
     * codes.
     */
    Observable<String> tryAgain();

    /**
     * Receives the whole first Line of the fetched list.
     */
    Func1<Observable<Line>, Subscription> msisdn();

    Func1<Observable<FetchingError>, Subscription> dataLoadingFailed();

    Func1<Observable<FetchingCompleted>, Subscription> dataLoadingCompleted();

    Func1<Observable<BalanceModel>, Subscription> userBalance();

    Func1<Observable<List<Bucket>>, Subscription> userBundles();

    Func1<Observable<SubscriptionState>, Subscription> userSubscriptionState();
}
