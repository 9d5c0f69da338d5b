package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Turns a stream of entered amounts into a stream of State values reporting the verification's
 * start, error and completion.
 */
public interface HoldVerificationService {

    Observable<State> verifyAmount(@NotNull Observable<CharSequence> amount);
}
