package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * An interface for offers checkout screen, to be implemented by the View.
 */
public interface OfferCheckoutView {
    /**
     * @return a {@link Subscription} for binding userLine on display, or unsubscribing.
     */
    Func1<Observable<Line>, Subscription> defaultLine();

    /**
     * @return a {@link Subscription} for binding account balance on display, or unsubscribing.
     */
    Func1<Observable<BalanceModel>, Subscription> accountBalance();

    /**
     * @return an {@link Observable} of selected offer ID.
     */
    Observable<String> initOfferOrder();

    /**
     * @return a {@link Subscription} for showing a progress when starting init order call,
     * when a {@link FetchingStart} is received from
     * {@link com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService#initOfferOrder},
     * or unsubscribing.
     */
    Func1<Observable<FetchingStart>, Subscription> offerOrderStart();

    /**
     * @return a {@link Subscription} for showing an error message for init order call, when a error
     * is received from {@link FetchingError} from
     * {@link com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService#initOfferOrder},
     * or unsubscribing.
     */
    Func1<Observable<FetchingError>, Subscription> offerOrderFailed();

    /**
     * @return a {@link Subscription} for binding {@link OrderResponse} to the view, or
     * unsubscribing.
     */
    Func1<Observable<OrderResponse>, Subscription> offerOrder();

    /**
     * @return an {@link Observable} of OrderId.
     */
    Observable<String> confirmOrder();

    /**
     * @return a {@link Subscription} for showing a progress when starting confirmation call,
     * when a {@link FetchingStart} is received from {@link
     * com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService#confirmOfferOrder},
     * or unsubscribing.
     */
    Func1<Observable<FetchingStart>, Subscription> confirmOfferOrderStart();

    /**
     * @return a {@link Subscription} for showing an error message for confirmation call,
     * when a {@link FetchingError} is received from {@link
     * com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService#confirmOfferOrder},
     * or unsubscribing.
     */
    Func1<Observable<FetchingError>, Subscription> confirmOfferOrderFailed();

    /**
     * @return a {@link Subscription} for triggering an event when order is completed, or
     * unsubscribing.
     */
    Func1<Observable<FetchingCompleted>, Subscription> confirmedOrderCompleted();
}
