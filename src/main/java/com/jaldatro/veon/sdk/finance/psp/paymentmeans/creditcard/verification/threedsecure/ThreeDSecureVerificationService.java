/*
 * Defines the two-step 3-D Secure flow: redirect URLs become transaction states, and the
 * CompleteTransaction states among them are turned into loading states.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface ThreeDSecureVerificationService {

    Observable<TransactionState> processTransaction(@NotNull Observable<CharSequence> redirectUrls);

    /**
     * The presenters pass only the CompleteTransaction states produced by processTransaction into
     * this method.
     */
    Observable<State> completeTransaction(@NotNull Observable<CompleteTransaction> completeTransactions);

}
