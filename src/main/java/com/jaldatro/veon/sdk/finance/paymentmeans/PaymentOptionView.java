/*
 * Callbacks that a screen supplies to PaymentOptionPresenter. Each takes the stream of one outcome
 * and returns the Subscription it makes, and paymentOptionNotFound receives only a signal with no
 * value.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface PaymentOptionView {

    Func1<Observable<FetchingStart>, Subscription> loadingStart();

    Func1<Observable<FetchingError>, Subscription> loadingError();

    Func1<Observable<PaymentOption>, Subscription> paymentOptionFound();

    Func1<Observable<Void>, Subscription> paymentOptionNotFound();

}
