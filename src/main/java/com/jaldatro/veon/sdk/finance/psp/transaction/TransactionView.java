/*
 * View contract used by SingleTransactionPresenter. The Observable methods are user events the
 * presenter subscribes to. The Func1 methods are sinks that take a stream and return a
 * Subscription: the presenter passes each one to RxUi.bind with its matching stream and adds the
 * returned Subscription to its composite. onPaymentFailed and onPaymentSuccessful are requested
 * three times per bind, and transactionFailed twice, so each call must return a working sink.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaypalProcessing;
import com.jaldatro.veon.sdk.finance.psp.model.state.PinVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface TransactionView
{
    /**
     * Each emission starts a payment attempt, and its value becomes the transaction's keep-record
     * flag.
     */
    @NotNull
    Observable<Boolean> performTransaction();

    @NotNull
    Func1<Observable<FetchingStart>, Subscription> transactionStarted();

    @NotNull
    Func1<Observable<FetchingError>, Subscription> transactionFailed();

    @NotNull
    Func1<Observable<PinVerification>, Subscription> needChallenge();

    @NotNull
    Observable<Boolean> onSavePaymentOptionCheckedReceived();

    @NotNull
    Func1<Observable<Boolean>, Subscription> storedIsSavedPaymentOptionChecked();

    /**
     * Each emission makes the presenter clear the provider's stored data.
     */
    @NotNull
    Observable<Void> deleteData();

    @NotNull
    Func1<Observable<PaymentFailed>, Subscription> onPaymentFailed();

    @NotNull
    Func1<Observable<PaymentSuccessful>, Subscription> onPaymentSuccessful();

    @NotNull
    Func1<Observable<ThreeDSecureVerification>, Subscription> needThreeDSecureVerification();

    @NotNull
    Func1<Observable<PaypalProcessing>, Subscription> needPaypalProcessing();
}
