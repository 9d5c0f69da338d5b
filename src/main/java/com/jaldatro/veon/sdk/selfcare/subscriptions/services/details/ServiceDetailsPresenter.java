/*
 * Wires a service details screen to the services and offers backends through RxJava streams. bind
 * builds three shared streams: loading service details when the view emits a service id,
 * deactivating that service, and confirming the resulting order. Each stream is split by state
 * type into start, completed and error sinks on the view. The streams pass data through mLineId,
 * mServiceId and mOrderId, which earlier streams write and later ones read, so deactivation relies
 * on a completed details fetch and confirmation on a completed deactivation.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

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
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class ServiceDetailsPresenter {

    private static final int FIRST_ITEM = 0;

    @NotNull
    private  final ServicesService mService;
    @NotNull
    private final OffersService mOffersService;
    @NotNull
    private  final LinesRepository mLinesRepository;

    /**
     * Written by the stream callbacks inside bind and read at click time by the later requests;
     * all three stay null until their stream first delivers a value.
     */
    private String mLineId;
    private String mServiceId;
    private String mOrderId;

    @Inject
    ServiceDetailsPresenter(@NotNull final ServicesService service
            , @NotNull final LinesRepository linesRepository
            , @NotNull final OffersService offersService) {
        mService = Preconditions.checkNotNull(service, "service");
        mOffersService =  Preconditions.checkNotNull(offersService, "offersService");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    public Subscription bind(final ServiceDetailsView view) {
        Preconditions.checkNotNull(view, "view");
        final CompositeSubscription subscription = new CompositeSubscription();

        final Observable<Line> selectedLine = mLinesRepository
                .getLines()
                .map(new Func1<List<Line>, Line>() {
                    @Override
                    public Line call(List<Line> lines) {
                        // Always takes the first line; an empty list makes get throw, which errors
                        // this stream.
                        return lines.get(FIRST_ITEM);
                    }
                })
                .doOnNext(new Action1<Line>() {
                    @Override
                    public void call(final Line line) {
                        // Caches the line id for the deactivation and confirmation calls, which
                        // read the field rather than this stream.
                        mLineId = line.getLineId();
                    }
                })
        ;


        // combineLatest emits only once the view has sent a service id and a line has arrived,
        // then again whenever either changes; switchMap drops an in-flight fetch when a new pair
        // comes, so a second id sent while the first fetch runs cancels the first.
        final ConnectableObservable<State> serviceDetailsObservable = Observable
                .combineLatest(view.onLoad()
                        , selectedLine, new Func2<String, Line, RxPair<String, String>>() {
                    @Override
                    public RxPair<String, String> call(String serviceId, Line line) {
                        // first is the line id and second the service id, matching the argument
                        // order of getServiceById below.
                        return new RxPair<String, String>(line.getLineId(), serviceId);
                    }
                })
                .switchMap(new Func1<RxPair<String, String>, Observable<State>>() {
                    @Override
                    public Observable<State> call(final RxPair<String, String> lineIdAndServiceId) {
                        return mService.getServiceById(lineIdAndServiceId.first, lineIdAndServiceId.second);
                    }
                })
                .publish();

        final Observable<Service> serviceDetailsComplete = serviceDetailsObservable
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, Service>() {
                    @Override
                    public Service call(final FetchingCompleted fetchingCompleted) {
                        return Objects.uncheckedCast(fetchingCompleted.getContent());
                    }
                })
                .doOnNext(new Action1<Service>() {
                    @Override
                    public void call(Service service) {
                        // Records the loaded service id that deactivation sends, so a details
                        // fetch must complete before deactivating.
                        mServiceId = service.getServiceId();
                    }
                })
        ;
        subscription.add(RxUi.bind(serviceDetailsObservable.ofType(FetchingStart.class), view.getServiceDetailsStarted()));
        subscription.add(RxUi.bind(serviceDetailsComplete, view.getServiceDetailsCompleted()));
        subscription.add(RxUi.bind(serviceDetailsObservable.ofType(FetchingError.class), view.getServiceDetailsError()));


        final ConnectableObservable<State> serviceDeactivationObservable = view
                .deactivateService()
                .switchMap(new Func1<Void, Observable<State>>() {
                    @Override
                    public Observable<State> call(Void aVoid) {
                        // Reads the cached ids when the view emits, not when bind runs; a new
                        // emission cancels a running deactivation through switchMap.
                        return mService.deactivateService(mLineId, mServiceId);
                    }
                })
                .publish()
        ;

        final Observable<OrderResponse> deactivateComplete = serviceDeactivationObservable
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, OrderResponse>() {
                    @Override
                    public OrderResponse call(FetchingCompleted fetchingCompleted) {
                        return Objects.uncheckedCast(fetchingCompleted.getContent());
                    }
                }).doOnNext(new Action1<OrderResponse>() {
            @Override
            public void call(OrderResponse order) {
                // Keeps the order id that the confirmation request needs.
                mOrderId = order.getOrderId();
            }
        })
        ;

        subscription.add(RxUi.bind(serviceDeactivationObservable.ofType(FetchingStart.class), view.deactivationServiceStarted()));
        subscription.add(RxUi.bind(deactivateComplete, view.deactivationServiceCompleted()));
        subscription.add(RxUi.bind(serviceDeactivationObservable.ofType(FetchingError.class), view.deactivationServiceError()));

        final ConnectableObservable<State> confirmDeactivationObservable = view
                .confirmDeactivation()
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Timber.e("Presenter - deactivation confirm");
                    }
                })
                .switchMap(new Func1<Void, Observable<State>>() {
                    @Override
                    public Observable<State> call(Void aVoid) {
                        // Uses all three cached ids, so it depends on both a completed details
                        // fetch and a completed deactivation.
                        return mOffersService.confirmOfferOrder(mLineId, mServiceId, mOrderId);
                    }
                })
                .doOnNext(new Action1<State>() {
                    @Override
                    public void call(State state) {
                        Timber.e("Presenter - deactivation confirm after api call");
                    }
                })
                .publish();

        subscription.add(RxUi.bind(confirmDeactivationObservable.ofType(FetchingStart.class), view.confirmDeactivationStart()));
        subscription.add(RxUi.bind(confirmDeactivationObservable.ofType(FetchingCompleted.class), view.confirmDeactivationCompleted()));
        subscription.add(RxUi.bind(confirmDeactivationObservable.ofType(FetchingError.class), view.confirmDeactivationError()));

        // Connecting only after every sink is bound means no state, such as an immediate
        // FetchingStart, is emitted before its subscriber exists.
        subscription.add(serviceDetailsObservable.connect());
        subscription.add(serviceDeactivationObservable.connect());
        subscription.add(confirmDeactivationObservable.connect());

        // Unsubscribing this composite disconnects the three streams and removes all view
        // bindings.
        return subscription;
    }

}
