package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationRetry;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationSuccessful;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Contract for a hold-verification screen: it supplies the amount stream the user enters, and for
 * each outcome returns a function that subscribes to that outcome's stream and returns the
 * Subscription, which presenters add to their composite subscription.
 */
public interface HoldVerificationView {

    Observable<CharSequence> verifyAmount();

    Func1<Observable<FetchingStart>, Subscription> verificationStarted();

    Func1<Observable<VerificationSuccessful>, Subscription> verificationSuccessful();

    Func1<Observable<VerificationRetry>, Subscription> verificationRetry();

    Func1<Observable<FetchingError>, Subscription> verificationFailed();
}
