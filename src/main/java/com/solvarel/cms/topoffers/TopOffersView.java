/*
 * Contract between TopOffersPresenter and its screen: requestTopOffers and screenOnClick are
 * inputs, and each function-typed method takes a stream from the presenter and returns the
 * subscription it opens on that stream. listOfTopOffers receives each published list of top
 * offers.
 */
package com.solvarel.cms.topoffers;

import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.topoffers.model.TopOffer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface TopOffersView {
    Observable<OfferCategoriesRequest> requestTopOffers();

    Observable<Void> onFetchingOffersError();

    Func1<Observable<FetchingStart>, Subscription> topOfferLoadingStart();

    Func1<Observable<FetchingCompleted>, Subscription> topOfferLoadingCompleted();

    Func1<Observable<FetchingError>, Subscription> topOfferLoadingFailed();

    Func1<Observable<List<TopOffer>>, Subscription> listOfTopOffers();

    Observable<TopOffer> screenOnClick();

    Func1<Observable<TopOffer>, Subscription> navigateUserOnClick();
}
