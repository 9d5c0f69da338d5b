/*
 * Contract for listing, counting, removing and activating payment means. The fetch and change
 * operations report progress as State streams, while the count and active-entry lookups emit plain
 * values.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface PaymentMeansService {

    Observable<State> getPaymentMeans();

    Observable<Integer> getPaymentMeansCount();

    Observable<State> removePaymentMean(final @NotNull String paymentMeanId);

    Observable<State> setActivePaymentMean(final @NotNull String paymentMeanId);

    Observable<PaymentMean> getActivePaymentMeanIfAvailable();

}
