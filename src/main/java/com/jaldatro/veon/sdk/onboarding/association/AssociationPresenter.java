/*
 * Connects an association view to the association service, using the state repository so that only
 * one association request is made per stored URL. bind reads the stored authentication URL at call
 * time. If one is present, it replays the stored authentication and callback URL pair to the view.
 * If none is present, it calls associate and splits the resulting loading states into started,
 * succeeded and failed streams for the view. A success also writes both URLs back to the
 * repository. The caller owns the returned subscription and must unsubscribe it to detach the
 * view.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociateResponse;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class AssociationPresenter {

    @NotNull
    private final AssociationService mService;

    @NotNull
    private final AssociationStateRepository mAssociationStateRepository;

    @Inject
    public AssociationPresenter(@NotNull AssociationService service,
                                @NotNull AssociationStateRepository associationStateRepository) {
        this.mService = Preconditions.checkNotNull(service, "service ");
        this.mAssociationStateRepository =
                Preconditions.checkNotNull(associationStateRepository, "associationStateRepository");
    }

    /**
     * Binds given UI with the presenter.
     *
     * @param view application implementation of the view
     * @return not null subscription
     */
    Subscription bind(@NotNull AssociationView view) {
        Preconditions.checkNotNull(view);

        CompositeSubscription subscription = new CompositeSubscription();

        // The repository is read once, when bind runs and not when the stream is subscribed. A URL
        // stored later, during the same binding, does not switch paths.
        Observable<RxPair<String, String>> urlAlreadyLoaded = Observable.just(mAssociationStateRepository.getUrlLoaded())
                .filter(new FilterNotNull())
                .map(new Func1<String, RxPair<String, String>>() {
                    @Override
                    public RxPair<String, String> call(String s) {
                        // The emitted value is ignored and both URLs are read again from the
                        // repository, so the pair always comes from stored state.
                        return new RxPair<>(mAssociationStateRepository.getUrlLoaded(), mAssociationStateRepository.getCallbackUrl());
                    }
                });
        // associationUrls is also bound to the success stream below, so the view gets URLs the
        // same way whichever path runs.
        subscription.add(RxUi.bind(urlAlreadyLoaded, view.associationUrls()));

        // This branch filters the same stored value the opposite way, so for one stored value only
        // one of the two paths emits.
        Observable<String> urlNotYetLoaded = Observable.just(mAssociationStateRepository.getUrlLoaded())
                .filter(new FilterNull());

        // start association only when no URL has been loaded yet
        Observable<State> association = urlNotYetLoaded.switchMap(new Func1<String, Observable<State>>() {
            @Override
            public Observable<State> call(String string) {
                return mService.associate();
            }
        }).share();

        Observable<FetchingStart> start = association.ofType(FetchingStart.class);

        Observable<RxPair<String, String>> success = association.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, AssociateResponse>() {
                    @Override
                    public AssociateResponse call(FetchingCompleted fetchingCompleted) {
                        // The cast assumes every completed state from associate carries an
                        // AssociateResponse; any other content fails here with a
                        // ClassCastException.
                        return ((AssociateResponse)fetchingCompleted.getContent());
                    }
                })
                .map(new Func1<AssociateResponse, RxPair<String, String>>() {
                    @Override
                    public RxPair<String, String> call(AssociateResponse associateResponse) {
                        String callbackUrl = associateResponse.getCallbackUri();
                        String authUrl = associateResponse.getAuthenticationUri();

                        // The URLs are stored before they are emitted, so a later bind finds a
                        // loaded URL and reuses it instead of associating again.
                        mAssociationStateRepository.setUrlLoaded(authUrl);
                        mAssociationStateRepository.setCallbackUrl(callbackUrl);
                        return new RxPair<>(authUrl, callbackUrl);
                    }
                });

        Observable<FetchingError> error = association.ofType(FetchingError.class);

        // Each RxUi binding is added to the composite, so one unsubscribe on the returned
        // subscription detaches every stream.
        subscription.add(RxUi.bind(start, view.associationStarted()));
        subscription.add(RxUi.bind(success, view.associationUrls()));
        subscription.add(RxUi.bind(error, view.associationFailed()));

        return subscription;
    }
}
