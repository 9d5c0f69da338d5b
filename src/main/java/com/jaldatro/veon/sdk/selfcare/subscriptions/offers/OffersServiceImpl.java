/*
 * Wraps each OffersApi call in an RxJava stream of loading State values: it checks its arguments,
 * converts the Response stream with RxStatefulLoadingTransformer, and subscribes on the injected
 * IO scheduler, so the request runs there rather than on the caller's thread. The argument checks
 * run at call time, while the request waits for a subscriber. Only getOffers reshapes its result,
 * turning the completed response into its bare offer list.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OffersResponse;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class OffersServiceImpl implements OffersService {

    private static final String LINE_ID_PARAM = "lineId";

    private final OffersApi mApi;

    private final Scheduler mIoScheduler;

    @Inject
    public OffersServiceImpl(@NotNull final OffersApi api, @NotNull final Scheduler ioScheduler) {
        // Both dependencies are checked at construction, so the methods below use the fields
        // without further null checks.
        mApi = Preconditions.checkNotNull(api, "api");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    @Override
    public Observable<State> getOffers(@NotNull final String lineId) {
        Preconditions.checkNotNull(lineId, "lineId");

        // The map only changes FetchingCompleted; start, error and any other states pass through
        // as they are.
        return mApi.getOffers(lineId)
                .compose(new RxStatefulLoadingTransformer<>())
                .map(new Func1<State, State>() {
                    @Override
                    public State call(final State state) {
                        State result = state;
                        if (state instanceof FetchingCompleted) {
                            final FetchingCompleted fetchingCompleted = (FetchingCompleted) state;

                            // A completed state without content becomes a FetchingError holding a
                            // NullPointerException, so subscribers see a failure instead of an
                            // empty result.
                            if (fetchingCompleted.getContent() == null) {

                                result = new FetchingError(new NullPointerException("fetchingCompleted.getContent()"));
                            } else {

                                // The content is cast to OffersResponse and replaced by its
                                // getOffers() list; for example, a response with five offers
                                // completes with that five-element list, not with the wrapper.
                                final OffersResponse response = Objects.uncheckedCast(fetchingCompleted.getContent());
                                result = new FetchingCompleted<>(response.getOffers());
                            }
                        }

                        return result;
                    }
                })
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> getRecommendedOffers(@NotNull final String lineId) {
        // Validates lineId with Preconditions.nonBlank, under the name held in LINE_ID_PARAM.
        Preconditions.nonBlank(lineId, LINE_ID_PARAM);

        return mApi.getRecommendedOffers(lineId)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> getOfferById(@NotNull final String lineId, @NotNull final String offerId) {
        // Only offerId is checked before the call; lineId is passed to the API as given.
        Preconditions.checkNotNull(offerId, "offerId");

        return mApi.getOfferById(lineId, offerId)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> initOfferOrder(@NotNull final String lineId, @NotNull final String offerId) {
        Preconditions.checkNotNull(lineId, "lineId");
        Preconditions.checkNotNull(offerId, "offerId");

        // Per the OffersService contract, confirmOfferOrder later takes the order id from the
        // response this init call completes with.
        return mApi.initOfferOrder(lineId, offerId)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> confirmOfferOrder(@NotNull final String lineId, @NotNull final String offerId, @NotNull final String orderId) {
        Preconditions.checkNotNull(lineId, "lineId");
        Preconditions.checkNotNull(offerId, "offerId");
        Preconditions.checkNotNull(orderId, "orderId");

        // There is no response body to read, so success or failure shows only through the emitted
        // states.
        return mApi.confirmOfferOrder(lineId, offerId, orderId)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> getOffersCategories(@NotNull final String lineId) {
        Preconditions.checkNotNull(lineId, "lineId");

        // The categories response is passed on as it is; unlike getOffers, it is not unwrapped
        // here.
        return mApi.getOffersCategories(lineId)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

}
