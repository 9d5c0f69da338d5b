/*
 * Contract the glance presenter binds against: two input streams of status strings and six sinks
 * that each subscribe to a stream and return a Subscription.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.glance;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.glance.Glance;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface GlanceView {
    /**
     * Each sink takes the presenter's stream, subscribes to it and hands back the Subscription,
     * which the presenter adds to its composite.
     */
    Func1<Observable<FetchingStart>, Subscription> dataLoadingStart();

    Func1<Observable<FetchingError>, Subscription> dataLoadingFailed();

    Func1<Observable<Glance>, Subscription> userGlance();

    Func1<Observable<BalanceModel>, Subscription> userBalance();

    Func1<Observable<String>, Subscription> associationIsPossible();

    Func1<Observable<String>, Subscription> associationNotPossible();

    /**
     * Emitted strings are matched against "AssociationDone", "AssociationIsPossible" and
     * "AssociationNotPossible". Anything else is ignored.
     */
    Observable<String> associationStatus();

    Observable<String> tryAgain();
}
