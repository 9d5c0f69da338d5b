/*
 * Lets ThreeDSecureVerificationPresenter drive the verification screen. redirectUrls feeds the
 * first service stage, and each Func1 member takes one type-filtered state stream and returns a
 * Subscription that the presenter keeps. onPaymentFailed is applied to two different streams.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ThreeDSecureVerificationView {

    Observable<CharSequence> redirectUrls();

    Func1<Observable<PaymentSuccessful>, Subscription> onPaymentSuccessful();

    Func1<Observable<PaymentFailed>, Subscription> onPaymentFailed();

    Func1<Observable<FetchingStart>, Subscription> getPaymentStatusStarted();

    Func1<Observable<FetchingError>, Subscription> getPaymentStatusFailed();
}
