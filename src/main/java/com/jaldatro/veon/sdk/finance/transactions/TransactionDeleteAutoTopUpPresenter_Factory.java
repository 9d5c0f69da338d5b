/*
 * Dagger factory that creates a new TransactionDeleteAutoTopUpPresenter on every get(), taking its
 * TransactionService from the held provider, with create as the static way to build the factory.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionDeleteAutoTopUpPresenter_Factory implements Factory<TransactionDeleteAutoTopUpPresenter> {
  private final Provider<TransactionService> transactionServiceProvider;

  public TransactionDeleteAutoTopUpPresenter_Factory(
      Provider<TransactionService> transactionServiceProvider) {
    // Checked only when Java assertions are enabled.
    assert transactionServiceProvider != null;
    this.transactionServiceProvider = transactionServiceProvider;
  }

  @Override
  public TransactionDeleteAutoTopUpPresenter get() {
    return new TransactionDeleteAutoTopUpPresenter(
        transactionServiceProvider.get());
  }

  public static Factory<TransactionDeleteAutoTopUpPresenter> create(
      Provider<TransactionService> transactionServiceProvider) {
    return new TransactionDeleteAutoTopUpPresenter_Factory(transactionServiceProvider);
  }
}
