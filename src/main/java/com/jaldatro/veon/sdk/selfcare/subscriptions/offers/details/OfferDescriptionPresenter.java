/*
 * Connects an offer-details view to the offers service, using the first subscriber line. bind
 * derives one selected line and pairs it with each offer id the view loads to fetch that offer. It
 * also turns each activation request into an order that is first initialised and then confirmed.
 * Start, error and completed states from both flows are split by type and routed to the view's
 * binders. All subscriptions go into one returned Subscription, which the caller must unsubscribe
 * to stop the work.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public class OfferDescriptionPresenter {

    /**
     * Only the first line from the repository is ever used as the selected line.
     */
    private static final int FIRST_LIST_ITEM = 0;

    @NotNull
    private final OffersService mOffersService;
    @NotNull
    private final LinesRepository mLinesRepository;

    @Inject
    public OfferDescriptionPresenter(@NotNull OffersService offersService,
                                     @NotNull LinesRepository linesRepository) {
        mOffersService = Preconditions.checkNotNull(offersService, "offersService");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    /**
     * Call once per view attach. The returned subscription owns every stream set up here,
     * including the connection of the shared line stream.
     */
    public Subscription bind(OfferDescriptionView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        Observable<List<Line>> lines = mLinesRepository.getLines();
        Observable<FetchingError> linesError = mLinesRepository.getLinesExceptions();
        // Published so that the offer fetch and the activation flow share one upstream
        // subscription; nothing flows until connect at the end. An empty line list makes get
        // throw, which ends this stream with an error.
        ConnectableObservable<Line> selectedLine = lines.map(new Func1<List<Line>, Line>() {
            @Override
            public Line call(List<Line> lines) {
                return lines.get(FIRST_LIST_ITEM);
            }
        }).publish();


        // Re-fetches whenever the line or the requested offer id changes, and emits nothing until
        // both have produced a value.
        Observable<State> getOfferById = Observable.combineLatest(selectedLine, view.onLoad(), new Func2<Line, String, RxPair<String, String>>() {
            @Override
            public RxPair<String, String> call(Line line, String offerId) {
                return new RxPair<>(line.getLineId(), offerId);
            }
        })
                .switchMap(new Func1<RxPair<String, String>, Observable<State>>() {
                    @Override
                    public Observable<State> call(RxPair<String, String> pair) {
                        // switchMap drops the previous fetch's states once a new pair arrives, so
                        // only the latest request reaches the view.
                        return mOffersService.getOfferById(pair.first, pair.second);
                    }
                }).share();
        // share lets the three ofType branches reuse one fetch instead of each one triggering its
        // own service call.
        Observable<FetchingStart> getOfferByIdStart = getOfferById.ofType(FetchingStart.class);
        Observable<FetchingError> getOfferByIdError = getOfferById.ofType(FetchingError.class);
        Observable<FetchingCompleted> getOfferByIdCompleted = getOfferById.ofType(FetchingCompleted.class);

        Observable<Offer> getOfferCompleted =
                getOfferByIdCompleted.map(new Func1<FetchingCompleted, Offer>() {
                    @Override
                    public Offer call(FetchingCompleted offer) {
                        // The completed content is cast without a check, so the service must put
                        // an Offer in it.
                        return Objects.uncheckedCast(offer.getContent());
                    }
                }).share();

        subscription.add(RxUi.bind(getOfferCompleted, view.getOfferCompleted()));

        // withLatestFrom reacts only to view taps. Taps that arrive before any line has been
        // selected are dropped, and a line change on its own triggers nothing.
        Observable<State> activateTopUpOffer = view.onActivateTopUpOffer().withLatestFrom(selectedLine, new Func2<Offer, Line, RxPair<String, String>>() {
            @Override
            public RxPair<String, String> call(Offer offer, Line line) {
                return new RxPair<>(line.getLineId(), offer.getOfferId());
            }
        })
                .switchMap(new Func1<RxPair<String, String>, Observable<State>>() {
                    @Override
                    public Observable<State> call(RxPair<String, String> pair) {
                        final String lineId = pair.first;
                        final String offerId = pair.second;
                        // Once the order is initialised it is confirmed; the confirmation's start state is skipped.
                        return mOffersService.initOfferOrder(lineId, offerId)
                                .flatMap(new Func1<State, Observable<State>>() {
                                    @Override
                                    public Observable<State> call(State orderState) {
                                        Observable<State> orderConfirmationCompleted;
                                        // Only a successful init carries an order id. Start and
                                        // error states of the init pass straight through to the
                                        // view.
                                        if (orderState instanceof FetchingCompleted) {
                                            final OrderResponse orderResponse = Objects.uncheckedCast(((FetchingCompleted) orderState).getContent());
                                            orderConfirmationCompleted = mOffersService.confirmOfferOrder(lineId,
                                                    offerId,
                                                    orderResponse.getOrderId())
                                                    .filter(new Func1<State, Boolean>() {
                                                        @Override
                                                        public Boolean call(State state) {
                                                            return !(state instanceof FetchingStart);
                                                        }
                                                    });
                                        } else {
                                            orderConfirmationCompleted = Observable.just(orderState);
                                        }
                                        return orderConfirmationCompleted;
                                    }
                                });
                    }
                }).share();
        // Starts here come from the init call. A FetchingCompleted here is the confirmation
        // result, and errors may come from either call.
        Observable<FetchingStart> activateTopUpOfferStart = activateTopUpOffer.ofType(FetchingStart.class);
        Observable<FetchingError> activateTopUpOfferError = activateTopUpOffer.ofType(FetchingError.class);
        Observable<FetchingCompleted> activateTopUpOfferCompleted = activateTopUpOffer.ofType(FetchingCompleted.class);

        subscription.add(RxUi.bind(activateTopUpOfferCompleted, view.activateTopUpOfferCompleted()));

        // Both flows report progress through the same view binder.
        subscription.add(RxUi.bind(Observable.merge(getOfferByIdStart, activateTopUpOfferStart), view.getOfferStarted()));

        // Line repository errors share the error binder with the two service flows.
        subscription.add(RxUi.bind(Observable.merge(linesError, getOfferByIdError, activateTopUpOfferError), view.getOfferError()));

        // Connected last, so the subscribers above are in place before lines start flowing.
        // Unsubscribing the composite also disconnects it.
        subscription.add(selectedLine.connect());

        return subscription;
    }
}
