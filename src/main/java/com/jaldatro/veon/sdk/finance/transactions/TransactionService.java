/*
 * Top-up operations that the presenters call, each returning a stream of State values, from which
 * the presenters pick FetchingStart, FetchingError and FetchingCompleted for their views.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface TransactionService {
    Observable<State> recurringTransaction(@NotNull String msisdn,
                                           @NotNull MoneyAmount amount,
                                           @NotNull String paymentMeanId,
                                           @NotNull AutoTopUpStrategy strategy);

    Observable<State> deleteRecurringTransaction(@NotNull String recurringTransactionId);

    /**
     * The transaction and its payment option arrive together as a single pair.
     */
    Observable<State> singleTransaction(@NotNull RxPair<Transaction, PaymentOption> rxPair);
}
