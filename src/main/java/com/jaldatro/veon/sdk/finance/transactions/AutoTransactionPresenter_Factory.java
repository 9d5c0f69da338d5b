/*
 * Dagger factory that builds a new AutoTransactionPresenter on every get(), taking the transaction
 * service, auto top-up service and data provider from their providers at that moment. create is
 * the static way to obtain the factory, and the constructor only asserts that the three providers
 * are non-null.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoTransactionPresenter_Factory implements Factory<AutoTransactionPresenter> {
  private final Provider<TransactionService> transactionServiceProvider;

  private final Provider<AutoTopUpService> autoTopUpServiceProvider;

  private final Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider;

  public AutoTransactionPresenter_Factory(
      Provider<TransactionService> transactionServiceProvider,
      Provider<AutoTopUpService> autoTopUpServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider) {
    // These asserts run only with Java assertions enabled, and otherwise a null provider fails
    // later inside get().
    assert transactionServiceProvider != null;
    this.transactionServiceProvider = transactionServiceProvider;
    assert autoTopUpServiceProvider != null;
    this.autoTopUpServiceProvider = autoTopUpServiceProvider;
    assert autoTransactionDataProviderProvider != null;
    this.autoTransactionDataProviderProvider = autoTransactionDataProviderProvider;
  }

  @Override
  public AutoTransactionPresenter get() {
    // If a provider yields null, the presenter's own checkNotNull calls reject it here.
    return new AutoTransactionPresenter(
        transactionServiceProvider.get(),
        autoTopUpServiceProvider.get(),
        autoTransactionDataProviderProvider.get());
  }

  public static Factory<AutoTransactionPresenter> create(
      Provider<TransactionService> transactionServiceProvider,
      Provider<AutoTopUpService> autoTopUpServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider) {
    return new AutoTransactionPresenter_Factory(
        transactionServiceProvider, autoTopUpServiceProvider, autoTransactionDataProviderProvider);
  }
}
