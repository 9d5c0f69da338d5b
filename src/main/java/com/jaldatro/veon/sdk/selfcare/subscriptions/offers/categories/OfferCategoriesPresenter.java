/*
 * Connects the view's four callbacks to live data. The current list of lines from LinesRepository
 * is reduced to its first line, and that line's id is used to request offer categories from
 * OffersService. The loading states that come back are split by type into started, error and
 * completed streams, and the completed content is unwrapped into its category list. Errors from
 * loading the lines go to their own callback. bind returns one CompositeSubscription, and
 * unsubscribing it tears down every binding, including the connection to the shared stream.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferCategoriesResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferCategory;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class OfferCategoriesPresenter {

    /**
     * Index of the line whose offers are requested, so only the first line in the list is used.
     */
    private static final int FIRST_LIST_ITEM = 0;
    @NotNull
    private final OffersService mOffersService;
    @NotNull
    private final LinesRepository mLinesRepository;

    @Inject
    public OfferCategoriesPresenter(@NotNull final OffersService offersService, @NotNull final LinesRepository linesRepository) {
        super();
        this.mOffersService = Preconditions.checkNotNull(offersService, "offersService");
        this.mLinesRepository = Preconditions.checkNotNull(linesRepository , "linesRepository");
    }

    public Subscription bind(@NotNull final OfferCategoriesView view) {
        Preconditions.checkNotNull(view, "view");
        final CompositeSubscription lSubs = new CompositeSubscription();
        final Observable<List<Line>> lines = this.mLinesRepository.getLines();

        final Observable<FetchingError> lLinesError = this.mLinesRepository.getLinesExceptions();
        // Line errors come from a separate repository stream, so they reach the view even when no
        // offer request is made.
        lSubs.add(RxUi.bind(lLinesError, view.getLinesError()));

        // publish() shares one upstream subscription among the three ofType subscribers below;
        // without it each subscriber would start its own request to OffersService.
        final ConnectableObservable<State> lOffers =
                lines
                        .map(new Func1<List<Line>, Line>() {
                            @Override
                            public Line call(final List<Line> pLines) {
                                // An empty line list makes get(0) throw IndexOutOfBoundsException,
                                // which ends this stream with an error.
                                return pLines.get(FIRST_LIST_ITEM);
                            }
                        })
                        .switchMap(new Func1<Line, Observable<State>>() {
                            @Override
                            public Observable<State> call(final Line pLine) {
                                // Because switchMap is used, a newly emitted line list
                                // unsubscribes the previous line's request, so categories for an
                                // older line are not delivered.
                                return OfferCategoriesPresenter.this.mOffersService.getOffersCategories(pLine.getLineId());
                            }
                        })
                        .publish();

        // All three subscribers are attached before connect() below, so none of them misses the
        // first FetchingStart.
        lSubs.add(RxUi.bind(lOffers.ofType(FetchingStart.class), view.getOfferCategoriesStarted()));
        lSubs.add(RxUi.bind(lOffers.ofType(FetchingError.class), view.getOfferCategoriesError()));
        lSubs.add(RxUi.bind(lOffers.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, OfferCategoriesResponse>() {
                    @Override
                    public OfferCategoriesResponse call(final FetchingCompleted pCompleted) {
                        // Assumes the completed content is an OfferCategoriesResponse, since the
                        // cast is not checked here.
                        return Objects.uncheckedCast(pCompleted.getContent());
                    }
                }).map(new Func1<OfferCategoriesResponse, List<OfferCategory>>() {
                    @Override
                    public List<OfferCategory> call(final OfferCategoriesResponse pResponse) {
                        return pResponse.getCategories();
                    }
                }), view.getOfferCategoriesCompleted()));

        // Connecting last starts the request only after every subscriber is in place, and adding
        // the connection to lSubs means unsubscribing the composite also disconnects the shared
        // stream.
        lSubs.add(lOffers.connect());
        return lSubs;
    }
}
