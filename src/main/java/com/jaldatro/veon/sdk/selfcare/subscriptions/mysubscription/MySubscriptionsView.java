/*
 * Contract between MySubscriptionsPresenter and the screen: the view supplies three input streams
 * and, for each output, a function that takes the presenter's Observable and returns the
 * Subscription the view makes to it.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface MySubscriptionsView {

    Func1<Observable<FetchingStart>, Subscription> fetchingStarted();

    Func1<Observable<FetchingError>, Subscription> fetchingError();

    Observable<Void> refresh();

    Observable<Void> tryAgain();

    Func1<Observable<List<Service>>, Subscription> currentPlans();

    Func1<Observable<List<Service>>, Subscription> currentServices();

    Func1<Observable<List<Service>>, Subscription> currentOptions();

    Func1<Observable<List<Offer>>, Subscription> recommendedPlans();

    Func1<Observable<List<Offer>>, Subscription> recommendedServices();

    Func1<Observable<List<Offer>>, Subscription> recommendedOptions();

    /**
     * Subscribed once per filtered branch, six times per bind, and each subscription needs a value
     * before any current or recommended list is shown.
     */
    Observable<OfferType> selectedType();
}
