/*
 * Dagger factory that builds a StrategyPresenter from providers of its two dependencies, which are
 * resolved each time get() is called.
 */
package com.jaldatro.veon.sdk.finance.auto.create.sheet;

import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StrategyPresenter_Factory implements Factory<StrategyPresenter> {
  private final Provider<AutoTopUpService> autoTopUpServiceProvider;

  private final Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider;

  public StrategyPresenter_Factory(
      Provider<AutoTopUpService> autoTopUpServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside get().
    assert autoTopUpServiceProvider != null;
    this.autoTopUpServiceProvider = autoTopUpServiceProvider;
    assert autoTransactionDataProviderProvider != null;
    this.autoTransactionDataProviderProvider = autoTransactionDataProviderProvider;
  }

  @Override
  public StrategyPresenter get() {
    return new StrategyPresenter(
        autoTopUpServiceProvider.get(), autoTransactionDataProviderProvider.get());
  }

  /**
   * Static entry point that only wraps the constructor.
   */
  public static Factory<StrategyPresenter> create(
    Provider<AutoTopUpService> autoTopUpServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProviderProvider) {
    return new StrategyPresenter_Factory(autoTopUpServiceProvider, autoTransactionDataProviderProvider);
  }
}
