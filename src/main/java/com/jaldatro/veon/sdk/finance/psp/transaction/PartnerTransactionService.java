/*
 * Each method returns an Observable of loader states rather than a finished result.
 * SingleTransactionPresenter sends non-saved payment options to singleTransaction and feeds
 * CompleteTransaction states into completeTransaction. It reads the FetchingCompleted items of
 * singleTransaction, completeTransaction and getPendingState as wrappers around a
 * TransactionState.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Represents the class responsible for carrying out Partner transaction processing.
 */
public interface PartnerTransactionService
{
    @NotNull
    Observable<TransactionState> processTransaction(@NotNull final Observable<CharSequence> fetchCallback);

    @NotNull
    Observable<State> singleTransaction( @NotNull final RxPair<Transaction, PaymentOption> transaction);

    /**
     * Receives the whole stream of CompleteTransaction states in one call. The presenter calls it
     * once per bind, not once per state.
     */
    @NotNull
    Observable<State> completeTransaction(@NotNull final Observable<CompleteTransaction> transaction);

    @NotNull
    Observable<State> getPendingState();
}
