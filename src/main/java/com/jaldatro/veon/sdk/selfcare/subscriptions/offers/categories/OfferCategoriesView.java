/*
 * Callbacks the presenter needs from the view. Each one is a function that takes an observable of
 * one kind of event and returns the Subscription for it, which lets the presenter attach streams
 * for line errors, loading start, loading errors and loaded categories.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferCategory;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface OfferCategoriesView {
    Func1<Observable<FetchingError>, Subscription> getLinesError();

    Func1<Observable<FetchingStart>, Subscription> getOfferCategoriesStarted();

    Func1<Observable<FetchingError>, Subscription> getOfferCategoriesError();

    Func1<Observable<List<OfferCategory>>, Subscription> getOfferCategoriesCompleted();
}
