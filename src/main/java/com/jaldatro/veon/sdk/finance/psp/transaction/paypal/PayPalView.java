/*
 * Lets PayPalPresenter drive a PayPal screen. processTransaction supplies the input pairs, and
 * each of the four Func1 members receives one state stream already filtered by type and returns
 * the Subscription that the presenter adds to its composite.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction.paypal;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface PayPalView {

    Observable<RxPair<CharSequence, CharSequence>> processTransaction();

    Func1<Observable<FetchingStart>, Subscription> processPaymentStatusStarted();

    Func1<Observable<FetchingError>, Subscription> processPaymentStatusFailed();

    Func1<Observable<PaymentSuccessful>, Subscription> onPaymentSuccessful();

    Func1<Observable<PaymentFailed>, Subscription> onPaymentFailed();
}
