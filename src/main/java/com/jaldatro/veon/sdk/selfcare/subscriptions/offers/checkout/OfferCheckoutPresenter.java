/*
 * Connects the offer checkout view to the lines, dashboard and offers services as one reactive
 * graph, built anew on each bind call. The first line from the repository starts a dashboard load,
 * each load state fetches the balance, and the latest balance paired with the view's offer id
 * starts an order init. The view's order id, paired with that same offer id, starts a
 * confirmation. The chosen line is stored in mUserLine by the dashboard step and read by both
 * order calls. Results are split by state type and handed to the view's binders.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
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

public class OfferCheckoutPresenter {

    /**
     * The lines list is assumed non-empty, since List.get on index 0 of an empty list throws.
     */
    private static final int FIRST_LIST_ITEM = 0;
    private final OffersService mOffersService;
    private final GlobalDashboardService mDashboardService;
    private final LinesRepository mLinesRepository;
    /**
     * Assigned inside the dashboard switchMap and read by the init and confirm callbacks, so it
     * holds the line from the most recent list.
     */
    private Line mUserLine;

    @Inject
    public OfferCheckoutPresenter(@NotNull OffersService offersService,
            @NotNull LinesRepository linesRepository,
            @NotNull GlobalDashboardService dashboardService) {
        mOffersService = Preconditions.checkNotNull(offersService, "offersService");
        mDashboardService = Preconditions.checkNotNull(dashboardService, "dashboardService");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository ");
    }

    /**
     * Returns one subscription that owns every view binding and both connections; unsubscribing it
     * tears the whole graph down.
     */
    Subscription bind(@NotNull OfferCheckoutView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        final Observable<List<Line>> lines = mLinesRepository.getLines();
        final Observable<FetchingError> linesError = mLinesRepository.getLinesExceptions();

        // Published so the view binding and the dashboard chain share one mapping, and nothing
        // emits until connect at the end of bind.
        final ConnectableObservable<Line> selectedLine =
                lines.map(new Func1<List<Line>, Line>() {
                    @Override
                    public Line call(List<Line> lines) {
                        return lines.get(FIRST_LIST_ITEM);
                    }
                }).publish();

        // switchMap drops an in-flight dashboard load when a new line arrives, and share lets the
        // balance chain and the start and error filters reuse one request.
        final Observable<State> loadDashboardObservable = selectedLine
                .switchMap(new Func1<Line, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(Line line) {
                        mUserLine = line;
                        return mDashboardService.getLoadDataRequest(line.getLineId());
                    }
                }).share();

        // Every dashboard state, whatever its type, switches to a fresh balance stream and drops
        // the previous one.
        final Observable<BalanceModel> balance = loadDashboardObservable
                .switchMap(new Func1<State, Observable<BalanceModel>>() {
                    @Override
                    public Observable<BalanceModel> call(State state) {
                        return mDashboardService.getBalance();
                    }
                });

        final ConnectableObservable<String> offerIdObservable = view
                .initOfferOrder().publish();

        // combineLatest waits until both a balance and an offer id have arrived, then builds an
        // init request for each new pair. switchMap subscribes only to the newest request and
        // drops any earlier one still running. mUserLine is already set here because balance only
        // emits downstream of the dashboard step that assigns it.
        final Observable<State> orderInit =
                Observable.combineLatest(balance, offerIdObservable,
                        new Func2<BalanceModel, String, Observable<? extends State>>() {
                            @Override
                            public Observable<? extends State> call(BalanceModel balanceModel,
                                    String offerId) {
                                return mOffersService
                                        .initOfferOrder(mUserLine.getLineId(), offerId);
                            }
                        })
                        .switchMap(new Func1<Observable<? extends State>, Observable<? extends
                                State>>() {
                            @Override
                            public Observable<? extends State> call(Observable<? extends State>
                                    initOfferOrder) {
                                return initOfferOrder;
                            }
                        }).share();

        final Observable<FetchingStart> start =
                loadDashboardObservable.ofType(FetchingStart.class);

        // Dashboard, order init and lines repository errors all reach the same view callback.
        final Observable<FetchingError> error =
                Observable.merge(loadDashboardObservable.ofType(FetchingError.class),
                        orderInit.ofType(FetchingError.class), linesError);

        // Assumes a completed init carries an OrderResponse as its content, or the cast fails.
        final Observable<OrderResponse> orderResponse = orderInit
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, OrderResponse>() {
                    @Override
                    public OrderResponse call(FetchingCompleted fetchingCompleted) {
                        return (OrderResponse) fetchingCompleted.getContent();
                    }
                });

        subscription.add(RxUi.bind(selectedLine, view.defaultLine()));
        subscription.add(RxUi.bind(balance, view.accountBalance()));
        subscription.add(RxUi.bind(start, view.offerOrderStart()));
        subscription.add(RxUi.bind(error, view.offerOrderFailed()));
        subscription.add(RxUi.bind(orderResponse, view.offerOrder()));

        // Uses the same combine-then-switch pattern as the init, so each new order id or offer id
        // issues a confirm call that replaces one still in flight.
        final Observable<State> confirmOrder =
                Observable.combineLatest(view.confirmOrder(), offerIdObservable,
                        new Func2<String, String, Observable<? extends State>>() {
                            @Override
                            public Observable<? extends State> call(String orderId,
                                    String offerId) {
                                return mOffersService
                                        .confirmOfferOrder(mUserLine.getLineId(), offerId, orderId);
                            }
                        })
                        .switchMap(new Func1<Observable<? extends State>, Observable<? extends
                                State>>() {
                            @Override
                            public Observable<? extends State> call(Observable<? extends State>
                                    confirmOrderObservable) {
                                return confirmOrderObservable;
                            }
                        }).share();

        subscription.add(RxUi.bind(confirmOrder.ofType(FetchingStart.class),
                view.confirmOfferOrderStart()));
        subscription.add(RxUi.bind(confirmOrder.ofType(FetchingError.class),
                view.confirmOfferOrderFailed()));
        subscription.add(RxUi.bind(confirmOrder.ofType(FetchingCompleted.class),
                view.confirmedOrderCompleted()));

        // Connecting last attaches every subscriber above before the line and offer id streams
        // start, so no first value is missed.
        subscription.add(selectedLine.connect());
        subscription.add(offerIdObservable.connect());

        return subscription;
    }

}
