/*
 * Declares the two CMS calls, offer categories for a request and details for one offer ID, each
 * returning an Observable of State.
 */
package com.solvarel.cms;

import com.solvarel.cms.model.OfferCategoriesRequest;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Interface for network requests for CMS API
 */

public interface CmsService {

    Observable<State> getOfferCategorires(@NotNull final OfferCategoriesRequest request);

    Observable<State> getOfferDetails(@NotNull final String offerId);
}
