/*
 * Contract between the offer-details screen and its presenter. Observable methods are user inputs;
 * Func1 methods are binders that take a state stream and return the Subscription that drives the
 * view.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface OfferDescriptionView {
    /**
     * Emits the id of the offer to load.
     */
    Observable<String> onLoad();

    Func1<Observable<FetchingStart>, Subscription> getOfferStarted();

    Func1<Observable<FetchingError>, Subscription> getOfferError();

    Func1<Observable<Offer>, Subscription> getOfferCompleted();

    Observable<Offer> onActivateTopUpOffer();

    Func1<Observable<FetchingCompleted>, Subscription> activateTopUpOfferCompleted();
}
