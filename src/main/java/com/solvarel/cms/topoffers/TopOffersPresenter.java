/*
 * Wires a TopOffersView to a TopOfferService: non-null requests from the view start top-offer
 * loads, and their start, completion and error states go back to the view. Meanwhile the service's
 * list stream feeds the view's list, and clicks on an offer are forwarded to navigation. bind
 * returns one composite that holds every binding plus the connection of the load stream.
 */
package com.solvarel.cms.topoffers;

import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.topoffers.model.TopOffer;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class TopOffersPresenter {
    private final TopOfferService mService;

    public TopOffersPresenter(@NotNull TopOfferService service) {
        mService = Preconditions.checkNotNull(service, "service");
    }

    public CompositeSubscription bind(@NotNull TopOffersView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        // publish makes a single load stream that the three state bindings share. Nothing is
        // requested until connect, which is called last so that no FetchingStart is emitted before
        // its binding exists; switchMap drops an in-flight load when a newer request arrives.
        ConnectableObservable<State> loadingTopOffers = view.requestTopOffers()
                .filter(new Func1<OfferCategoriesRequest, Boolean>() {
                    @Override
                    public Boolean call(OfferCategoriesRequest request) {
                        return request != null;
                    }
                })
                .switchMap(new Func1<OfferCategoriesRequest, Observable<State>>() {
                    @Override
                    public Observable<State> call(OfferCategoriesRequest request) {
                        return mService.loadTopOffers(request);
                    }
                })
                .publish();
        subscription.add(
                RxUi.bind(loadingTopOffers.ofType(FetchingStart.class), view.topOfferLoadingStart()));
        subscription.add(
                RxUi.bind(loadingTopOffers.ofType(FetchingCompleted.class), view.topOfferLoadingCompleted()));
        subscription.add(
                RxUi.bind(loadingTopOffers.ofType(FetchingError.class), view.topOfferLoadingFailed()));


        // Bound independently of requests, so lists published after push offers also reach the
        // view; null lists are dropped.
        Observable<List<TopOffer>> topOffersStream = mService.streamOfTopOffers()
                .filter(new FilterNotNull());

        subscription.add(
                RxUi.bind(topOffersStream, view.listOfTopOffers())
        );

        subscription.add(
                RxUi.bind(view.screenOnClick(), view.navigateUserOnClick())
        );

        // Adding the connection to the composite means that unsubscribing it also cancels the
        // shared load.
        subscription.add(loadingTopOffers.connect());
        return subscription;
    }

}
