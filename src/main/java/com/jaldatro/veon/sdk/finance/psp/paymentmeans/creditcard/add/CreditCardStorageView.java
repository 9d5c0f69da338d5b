/*
 * Contract a screen fulfils for storing a credit card: it supplies the stream of cards to store,
 * and for each outcome of the store operation it returns a function that subscribes to that
 * outcome's stream and hands back the Subscription. Outcomes are start, plain success, success
 * with a test payment, failure, and a request for hold or 3-D Secure verification.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.TestPaymentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface CreditCardStorageView {
    Observable<CreditCard> storeCreditCard();

    Func1<Observable<FetchingStart>, Subscription> storingStarted();

    Func1<Observable<SilentConfirmation>, Subscription> storingSuccessful();

    Func1<Observable<TestPaymentConfirmation>, Subscription> storingSuccessfulWithTest();

    Func1<Observable<FetchingError>, Subscription> storingFailed();

    Func1<Observable<HoldVerification>, Subscription> needHoldVerification();

    Func1<Observable<ThreeDSecureVerification>, Subscription> needThreeDSecureVerification();
}
