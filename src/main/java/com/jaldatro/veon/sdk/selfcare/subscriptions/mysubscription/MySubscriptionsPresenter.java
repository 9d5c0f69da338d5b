/*
 * Drives the subscriptions screen: each load signal (one sent by bind, then refresh or try again
 * from the view) resolves the first line from LinesRepository and fetches both that line's
 * effective services and its recommended offers. Each fetch emits State values that are shared
 * through publish and split by state type. Completed content is combined with the view's selected
 * OfferType to decide which list (plans, services or options) goes to which view output. bind
 * wires every stream, connects the shared pipelines and fires the first load; the Subscription it
 * returns owns all of it.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.RecommendedOffers;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.EffectiveServices;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class MySubscriptionsPresenter {

    /**
     * Index of the line that getSelectedLine treats as selected.
     */
    private static final int FIRST_ITEM = 0;

    @NotNull
    private final ServicesService mServicesService;
    @NotNull
    private final OffersService mOffersService;
    @NotNull
    private final LinesRepository mLinesRepository;

    /**
     * Shared load trigger that both fetch pipelines switchMap on. Because it is a field, it
     * outlives a single bind call.
     */
    private final PublishSubject<Void> mLoadSubject = PublishSubject.create();

    @Inject
    public MySubscriptionsPresenter(
            @NotNull ServicesService servicesService,
            @NotNull OffersService offersService,
            @NotNull LinesRepository linesRepository) {
        mServicesService = Preconditions.checkNotNull(servicesService, "servicesService");
        mOffersService = Preconditions.checkNotNull(offersService, "offersService");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    @NotNull
    public Subscription bind(@NotNull MySubscriptionsView view) {
        final CompositeSubscription subscription = new CompositeSubscription();
        Preconditions.checkNotNull(view, "view");

        final Observable<FetchingError> linesError = mLinesRepository.getLinesExceptions();
        // subscribe(mLoadSubject) forwards terminal events as well as items, so if the merged view
        // stream errors, or both view streams complete, the subject terminates and no later load
        // signal reaches either pipeline.
        subscription.add(
                Observable.merge(view.refresh(), view.tryAgain())
                        .subscribe(mLoadSubject));

        // For each load signal, switchMap drops any request still running for the previous signal;
        // the inner switchMap likewise restarts the request whenever the lines list emits again.
        // publish() shares one upstream subscription among the ofType branches below, so a single
        // request feeds the start, error and content outputs instead of being repeated per
        // subscriber.
        final ConnectableObservable<State> servicesObservable = mLoadSubject
                .switchMap(new Func1<Void, Observable<State>>() {
                    @Override
                    public Observable<State> call(final Void aVoid) {
                        return getSelectedLine().switchMap(new Func1<Line, Observable<State>>() {
                            @Override
                            public Observable<State> call(final Line line) {
                                return mServicesService.getEffectiveServices(line.getLineId());
                            }
                        });
                    }
                })
                .publish();
        // Only the services pipeline and line-repository exceptions drive the loading and error
        // outputs; the offers pipeline contributes just its completed content.
        final Observable<FetchingStart> fetchingStarted = servicesObservable.ofType(FetchingStart.class);
        final Observable<FetchingError> error = Observable.merge(servicesObservable.ofType(FetchingError.class), linesError);
        final Observable<EffectiveServices> effectiveServices = servicesObservable.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, EffectiveServices>() {
                    @Override
                    public EffectiveServices call(final FetchingCompleted fetchingCompleted) {
                        // The cast requires a completed services fetch to carry EffectiveServices;
                        // other content throws ClassCastException inside the stream.
                        return (EffectiveServices) fetchingCompleted.getContent();
                    }
                });
        // Same shape as the services pipeline and fed by the same load signal, so each load also
        // fetches offers for the same first line.
        final ConnectableObservable<State> offersObservable = mLoadSubject
                .switchMap(new Func1<Void, Observable<State>>() {
                    @Override
                    public Observable<State> call(final Void aVoid) {
                        return getSelectedLine().switchMap(new Func1<Line, Observable<State>>() {
                            @Override
                            public Observable<State> call(final Line line) {
                                return mOffersService.getRecommendedOffers(line.getLineId());
                            }
                        });
                    }
                })
                .publish();
        final Observable<RecommendedOffers> recommendedOffers = offersObservable
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, RecommendedOffers>() {
                    @Override
                    public RecommendedOffers call(final FetchingCompleted fetchingCompleted) {
                        return (RecommendedOffers) fetchingCompleted.getContent();
                    }
                });

        // combineLatest emits nothing until the view has reported a type and a services result has
        // arrived; after that, a tab change re-emits with the last result and a new result
        // re-emits with the current tab. For example, with OPTION selected a completed fetch
        // reaches only currentOptions; switching to PRICE_PLAN then pushes that same result's
        // plans to currentPlans without a new request.
        final Observable<RxPair<OfferType, EffectiveServices>> latestServices = Observable.combineLatest(
                view.selectedType(),
                effectiveServices,
                new Func2<OfferType, EffectiveServices, RxPair<OfferType, EffectiveServices>>() {
                    @Override
                    public RxPair<OfferType, EffectiveServices> call(final OfferType offerType,
                                                                     final EffectiveServices effectiveServices) {
                        return new RxPair<>(offerType, effectiveServices);
                    }
                });

        final Observable<RxPair<OfferType, RecommendedOffers>> latestOffers = Observable.combineLatest(
                view.selectedType(),
                recommendedOffers,
                new Func2<OfferType, RecommendedOffers, RxPair<OfferType, RecommendedOffers>>() {
                    @Override
                    public RxPair<OfferType, RecommendedOffers> call(final OfferType offerType,
                                                                     final RecommendedOffers recommendedOffers) {
                        return new RxPair<>(offerType, recommendedOffers);
                    }
                });

        // Each of the three service branches subscribes to latestServices separately, and through
        // it to view.selectedType(); a pair passes only the branch whose type equals its first
        // element, and any other OfferType value reaches none of them.
        final Observable<List<Service>> filteredPlansService = latestServices
                .filter(new Func1<RxPair<OfferType, EffectiveServices>, Boolean>() {
                    @Override
                    public Boolean call(final RxPair<OfferType, EffectiveServices> pair) {
                        return pair.first == OfferType.PRICE_PLAN;
                    }
                })
                .map(new Func1<RxPair<OfferType, EffectiveServices>, List<Service>>() {
                    @Override
                    public List<Service> call(final RxPair<OfferType, EffectiveServices> pair) {
                        return pair.second.getPlans();
                    }
                });

        // Offers are routed the same way: the selected type decides whether recommended plans,
        // services or options are sent.
        final Observable<List<Offer>> filteredPlansOffer = latestOffers
                .filter(new Func1<RxPair<OfferType, RecommendedOffers>, Boolean>() {
                    @Override
                    public Boolean call(final RxPair<OfferType, RecommendedOffers> pair) {
                        return pair.first == OfferType.PRICE_PLAN;
                    }
                })
                .map(new Func1<RxPair<OfferType, RecommendedOffers>, List<Offer>>() {
                    @Override
                    public List<Offer> call(final RxPair<OfferType, RecommendedOffers> pair) {
                        return pair.second.getRecommendedPlans();
                    }
                });

        final Observable<List<Service>> filteredServicesService = latestServices
                .filter(new Func1<RxPair<OfferType, EffectiveServices>, Boolean>() {
                    @Override
                    public Boolean call(final RxPair<OfferType, EffectiveServices> pair) {
                        return pair.first == OfferType.SERVICE;
                    }
                })
                .map(new Func1<RxPair<OfferType, EffectiveServices>, List<Service>>() {
                    @Override
                    public List<Service> call(final RxPair<OfferType, EffectiveServices> pair) {
                        return pair.second.getServices();
                    }
                });

        final Observable<List<Offer>> filteredServicesOffer = latestOffers
                .filter(new Func1<RxPair<OfferType, RecommendedOffers>, Boolean>() {
                    @Override
                    public Boolean call(final RxPair<OfferType, RecommendedOffers> pair) {
                        return pair.first == OfferType.SERVICE;
                    }
                })
                .map(new Func1<RxPair<OfferType, RecommendedOffers>, List<Offer>>() {
                    @Override
                    public List<Offer> call(final RxPair<OfferType, RecommendedOffers> pair) {
                        return pair.second.getRecommendedServices();
                    }
                });

        final Observable<List<Service>> filteredOptionsService = latestServices
                .filter(new Func1<RxPair<OfferType, EffectiveServices>, Boolean>() {
                    @Override
                    public Boolean call(final RxPair<OfferType, EffectiveServices> pair) {
                        return pair.first == OfferType.OPTION;
                    }
                })
                .map(new Func1<RxPair<OfferType, EffectiveServices>, List<Service>>() {
                    @Override
                    public List<Service> call(final RxPair<OfferType, EffectiveServices> pair) {
                        return pair.second.getOptions();
                    }
                });

        final Observable<List<Offer>> filteredOptionsOffer = latestOffers
                .filter(new Func1<RxPair<OfferType, RecommendedOffers>, Boolean>() {
                    @Override
                    public Boolean call(final RxPair<OfferType, RecommendedOffers> pair) {
                        return pair.first == OfferType.OPTION;
                    }
                })
                .map(new Func1<RxPair<OfferType, RecommendedOffers>, List<Offer>>() {
                    @Override
                    public List<Offer> call(final RxPair<OfferType, RecommendedOffers> pair) {
                        return pair.second.getRecommendedOptions();
                    }
                });

        // Outputs are bound before the shared pipelines connect, so no State from the first
        // request can be emitted while the view is not yet subscribed.
        subscription.add(RxUi.bind(fetchingStarted, view.fetchingStarted()));
        subscription.add(RxUi.bind(error, view.fetchingError()));
        subscription.add(RxUi.bind(filteredPlansService, view.currentPlans()));
        subscription.add(RxUi.bind(filteredServicesService, view.currentServices()));
        subscription.add(RxUi.bind(filteredOptionsService, view.currentOptions()));
        subscription.add(RxUi.bind(filteredPlansOffer, view.recommendedPlans()));
        subscription.add(RxUi.bind(filteredServicesOffer, view.recommendedServices()));
        subscription.add(RxUi.bind(filteredOptionsOffer, view.recommendedOptions()));

        // connect is what subscribes each shared pipeline to mLoadSubject; adding its Subscription
        // to the composite means unsubscribing disconnects it.
        subscription.add(servicesObservable.connect());
        subscription.add(offersObservable.connect());

        // The initial load must come after connect: a PublishSubject keeps nothing for late
        // subscribers, so an event sent before the pipelines subscribe would be lost.
        mLoadSubject.onNext(null);

        // Unsubscribing this handle stops the forwarding of view events, all eight view bindings
        // and both shared fetch pipelines.
        return subscription;
    }

    /**
     * Emits the first element of every list LinesRepository emits, so a new list makes the
     * pipelines' switchMap fetch again for its first line. An empty list makes List.get throw
     * IndexOutOfBoundsException, which map delivers as an error on this stream.
     */
    private Observable<Line> getSelectedLine() {
        return mLinesRepository
                .getLines()
                .map(new Func1<List<Line>, Line>() {
                    @Override
                    public Line call(final List<Line> lines) {
                        return lines.get(FIRST_ITEM);
                    }
                });
    }

}
