/*
 * Callbacks that a screen supplies to PaymentMeansPresenter. loadData emits whenever the screen
 * wants the list fetched, and each other method takes the stream of one outcome and returns the
 * Subscription it makes.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface PaymentMeansView {

    Observable<Void> loadData();

    Func1<Observable<FetchingStart>, Subscription> onFetchingPaymentMeansStart();

    Func1<Observable<FetchingError>, Subscription> onFetchingPaymentMeansError();

    Func1<Observable<FetchingCompleted>, Subscription> onFetchingPaymentMeansCompleted();

    Func1<Observable<PaymentMean>, Subscription> onActivePaymentMeanFound();

    Func1<Observable<PaymentMean>, Subscription> onNoActivePaymentMeanFound();

}
