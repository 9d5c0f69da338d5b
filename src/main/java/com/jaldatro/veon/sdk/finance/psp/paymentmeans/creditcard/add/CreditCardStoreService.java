/*
 * Stateful store operations: each method yields a stream of State values, either for the pending
 * operation, for storing cards from a stream, or for storing after a payment from a stream of
 * string pairs.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface CreditCardStoreService {

    Observable<State> getPendingState();

    Observable<State> storeCreditCard(@NotNull Observable<CreditCard> creditCardObservable);

    Observable<State> storeCreditCardAfterPayment(@NotNull Observable<RxPair<String, String>> paymentOptionIdObservable);

}
