/*
 * Loads top offers from a categories request as fetching states, and exposes a stream of top-offer
 * lists as they change.
 */
package com.solvarel.cms.topoffers;

import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.topoffers.model.TopOffer;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import java.util.List;

import rx.Observable;

public interface TopOfferService {
    Observable<State> loadTopOffers(OfferCategoriesRequest request);

    Observable<List<TopOffer>> streamOfTopOffers();
}
