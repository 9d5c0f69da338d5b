/*
 * Declares what the details presenter needs from its screen: three trigger streams for load,
 * deactivate and confirm, and for each trigger a start, completed and error sink that takes a
 * stream and returns the subscription it creates.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ServiceDetailsView {

    /**
     * Each emitted string is a service id, which the presenter pairs with the current line before
     * fetching.
     */
    Observable<String> onLoad();

    Func1<Observable<Service>, Subscription> getServiceDetailsCompleted();

    Func1<Observable<FetchingError>, Subscription> getServiceDetailsError();

    Func1<Observable<FetchingStart>, Subscription> getServiceDetailsStarted();


    /**
     * Emissions carry no value; only their arrival starts a deactivation.
     */
    Observable<Void> deactivateService();

    /**
     * Receives the order response whose id the presenter keeps for confirmation.
     */
    Func1<Observable<OrderResponse>, Subscription> deactivationServiceCompleted();

    Func1<Observable<FetchingError>, Subscription> deactivationServiceError();

    Func1<Observable<FetchingStart>, Subscription> deactivationServiceStarted();


    Observable<Void> confirmDeactivation();

    Func1<Observable<FetchingStart>, Subscription> confirmDeactivationStart();

    Func1<Observable<FetchingCompleted>, Subscription> confirmDeactivationCompleted();

    Func1<Observable<FetchingError>, Subscription> confirmDeactivationError();

}
