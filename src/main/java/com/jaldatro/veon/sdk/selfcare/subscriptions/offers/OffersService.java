package com.jaldatro.veon.sdk.selfcare.subscriptions.offers;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Every method returns a stream of loading states, not the raw payload. Callers branch on the
 * State subtype (start, completed or error) and read the content from the completed state.
 */
public interface OffersService {

    /**
     * Fetches available offers (subscriptions).
     *
     * @param lineId a line id to which to retrieve offers.
     * @return a chain that emits a list of offers.
     */
    Observable<State> getOffers(@NotNull final String lineId);

    /**
     * get available offer categories
     * @param lineId The line id
     * @return a chain that emits the offer categories.
     */
    Observable<State> getOffersCategories(@NotNull final String lineId);
    /**
     * Fetches recommended offers.
     *
     * @param lineId a line id to which to retrieve recommended offers.
     * @return a chain that emits the recommended offers.
     */
    Observable<State> getRecommendedOffers(@NotNull final String lineId);

    /**
     * Fetches the offer by offer id.
     *
     * @param lineId  a line id to which to retrieve the offer.
     * @param offerId the id of the needed offer.
     * @return a chain that emits the offer.
     */
    Observable<State> getOfferById(@NotNull final String lineId, @NotNull final String offerId);

    /**
     * Initializes the offer order.
     *
     * @param lineId  a line id to which to init offer order.
     * @param offerId the id of the offer which needs to be purchased.
     * @return a chain that emits the order response.
     */
    Observable<State> initOfferOrder(@NotNull final String lineId, @NotNull final String offerId);

    /**
     * Confirms the offer order.
     *
     * @param lineId  a line id to which to confirm offer order.
     * @param offerId the id of the offer which needs to be purchased.
     * @param orderId the id of the init response.
     * @return a chain that emits a {@link Void}.
     */
    Observable<State> confirmOfferOrder(@NotNull final String lineId, @NotNull final String offerId, @NotNull final String orderId);
}
