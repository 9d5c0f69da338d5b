/*
 * Contract between WhatsNewPresenter and its screen: offersPull supplies fetch requests, and each
 * result function takes a stream from the presenter and returns the subscription it opens on that
 * stream, which the presenter keeps for teardown.
 */
package com.solvarel.cms.offers;

import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.model.OfferNewsItem;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface WhatsNewView {
    //Actions
    Observable<OfferCategoriesRequest> offersPull();

    //Results
    Func1<Observable<FetchingStart>, Subscription> offersPullStart();
    Func1<Observable<FetchingError>, Subscription> offersPullFailed();
    Func1<Observable<FetchingCompleted>, Subscription> offersPullCompleted();
    Func1<Observable<OfferNewsItem>, Subscription> offerAdd();
}
