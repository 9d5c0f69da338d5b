package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.TestPaymentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * View side of storing a card after payment. Each Func1 binds the given stream and returns a
 * subscription, which the presenter collects.
 */
public interface CreditCardStorageAfterPaymentView
{
    /**
     * On every bind, this stream is passed unchanged to storeCreditCardAfterPayment.
     */
    Observable<RxPair<String, String>> storeCreditCard();

    /**
     * Signal that processing of request has started.
     *
     * @return subscription
     */
    Func1<Observable<FetchingStart>, Subscription> storingStarted();

    /**
     * Signal that storing has failed.
     *
     * @return subscription
     */
    Func1<Observable<FetchingError>, Subscription> storingFailed();

    /**
     * Signal that storing has succeeded.
     *
     * @return subscription
     */
    Func1<Observable<SilentConfirmation>, Subscription> storingSuccessful();

    /**
     * Signal that storing has succeeded via test payment.
     *
     * @return subscription
     */
    Func1<Observable<TestPaymentConfirmation>, Subscription> storingSuccessfulWithTest();

    /**
     * Signal to hold verification.
     *
     * @return subscription
     */
    Func1<Observable<HoldVerification>, Subscription> needHoldVerification();

    /**
     * Signal that 3-D Secure verification is required.
     *
     * @return subscription
     */
    Func1<Observable<ThreeDSecureVerification>, Subscription> needThreeDSecureVerificationAfterPayment();
}
