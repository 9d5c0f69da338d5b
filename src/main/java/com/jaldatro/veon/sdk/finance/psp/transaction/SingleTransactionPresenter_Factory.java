/*
 * Factory that builds SingleTransactionPresenter from three Providers. Each get() asks every
 * Provider for its current value and passes the three values to the presenter constructor, so each
 * call returns a new presenter and nothing is cached here. create is a static shortcut for the
 * constructor. Caching or scoping, if any, must come from the Providers or from code that wraps
 * this factory.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction;

import com.jaldatro.veon.sdk.finance.transactions.TransactionService;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SingleTransactionPresenter_Factory implements Factory<SingleTransactionPresenter> {
  private final Provider<TransactionServiceFactory> transactionServiceFactoryProvider;

  private final Provider<TransactionService> transactionServiceProvider;

  private final Provider<SingleTransactionDataProvider> singleTransactionDataProvider;

  public SingleTransactionPresenter_Factory(
      Provider<TransactionServiceFactory> transactionServiceFactoryProvider,
      Provider<TransactionService> transactionServiceProvider,
      Provider<SingleTransactionDataProvider> singleTransactionDataProvider) {
    // These assertions run only when the JVM has assertions enabled. Without them, a null Provider
    // is accepted here and fails only when get() calls it.
    assert transactionServiceFactoryProvider != null;
    this.transactionServiceFactoryProvider = transactionServiceFactoryProvider;
    assert transactionServiceProvider != null;
    this.transactionServiceProvider = transactionServiceProvider;
    assert singleTransactionDataProvider != null;
    this.singleTransactionDataProvider = singleTransactionDataProvider;
  }

  /**
   * Arguments follow the presenter constructor's order: service factory, then transaction service,
   * then data provider. Reordering the parameters of either constructor must be mirrored here.
   */
  @Override
  public SingleTransactionPresenter get() {
    return new SingleTransactionPresenter(
        transactionServiceFactoryProvider.get(),
        transactionServiceProvider.get(),
        singleTransactionDataProvider.get());
  }

  public static Factory<SingleTransactionPresenter> create(
      Provider<TransactionServiceFactory> transactionServiceFactoryProvider,
      Provider<TransactionService> transactionServiceProvider,
      Provider<SingleTransactionDataProvider> singleTransactionDataProvider) {
    return new SingleTransactionPresenter_Factory(
        transactionServiceFactoryProvider,
        transactionServiceProvider,
        singleTransactionDataProvider);
  }
}
