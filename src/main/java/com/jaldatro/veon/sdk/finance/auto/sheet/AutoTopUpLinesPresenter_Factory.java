/*
 * Supplies AutoTopUpLinesPresenter instances to dependency injection, drawing the service and the
 * transaction data provider from their providers. create wraps two providers into a factory. Each
 * get call builds a new presenter, so callers of this factory never share a presenter.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoTopUpLinesPresenter_Factory implements Factory<AutoTopUpLinesPresenter> {
  private final Provider<AutoTopUpService> autoTopUpServiceProvider;

  private final Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider;

  public AutoTopUpLinesPresenter_Factory(
      Provider<AutoTopUpService> autoTopUpServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider) {
    assert autoTopUpServiceProvider != null;
    this.autoTopUpServiceProvider = autoTopUpServiceProvider;
    assert autoTransactionDataProviderProvider != null;
    this.autoTransactionDataProviderProvider = autoTransactionDataProviderProvider;
  }

  @Override
  public AutoTopUpLinesPresenter get() {
    // The providers are asked for values on every call, so the presenter receives whatever
    // instances they yield at that moment.
    return new AutoTopUpLinesPresenter(
        autoTopUpServiceProvider.get(), autoTransactionDataProviderProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor.
   */
  public static Factory<AutoTopUpLinesPresenter> create(
      Provider<AutoTopUpService> autoTopUpServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider) {
    return new AutoTopUpLinesPresenter_Factory(
        autoTopUpServiceProvider, autoTransactionDataProviderProvider);
  }
}
