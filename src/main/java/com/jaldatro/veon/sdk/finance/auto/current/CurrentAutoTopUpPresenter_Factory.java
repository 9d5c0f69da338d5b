/*
 * Dagger factory that builds a new CurrentAutoTopUpPresenter on every get call, reading the
 * service and the data provider from their providers each time. create is a static shorthand for
 * the constructor.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurrentAutoTopUpPresenter_Factory implements Factory<CurrentAutoTopUpPresenter> {
  private final Provider<AutoTopUpService> autoTopUpServiceProvider;
  private final Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider;

  public CurrentAutoTopUpPresenter_Factory(
      Provider<AutoTopUpService> autoTopUpServiceProvider, 
      Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider) {
    // These null checks run only when Java assertions are enabled.
    assert autoTopUpServiceProvider != null;
    this.autoTopUpServiceProvider = autoTopUpServiceProvider;
    assert autoTransactionDataProviderProvider != null;
    this.autoTransactionDataProviderProvider = autoTransactionDataProviderProvider;
  }

  @Override
  public CurrentAutoTopUpPresenter get() {
    return new CurrentAutoTopUpPresenter(autoTopUpServiceProvider.get(), autoTransactionDataProviderProvider.get());
  }

  public static Factory<CurrentAutoTopUpPresenter> create(
      Provider<AutoTopUpService> autoTopUpServiceProvider, 
      Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider) {
    return new CurrentAutoTopUpPresenter_Factory(autoTopUpServiceProvider, autoTransactionDataProviderProvider);
  }
}
