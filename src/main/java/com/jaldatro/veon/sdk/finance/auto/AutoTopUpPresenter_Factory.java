/*
 * Dagger factory that builds an AutoTopUpPresenter from three providers. The providers are stored
 * when the factory is made and resolved again on every get, so each call returns a new presenter
 * with whatever instances the providers give at that moment.
 */
package com.jaldatro.veon.sdk.finance.auto;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoTopUpPresenter_Factory implements Factory<AutoTopUpPresenter> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<AutoTopUpService> autoTopUpServiceProvider;

  private final Provider<AutoTransactionDataProvider> autoTransactionDataProvider;

  public AutoTopUpPresenter_Factory(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<AutoTopUpService> autoTopUpServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProvider) {
    // These asserts only run when the JVM has assertions enabled; the presenter constructor checks
    // for null again on its own.
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
    assert autoTopUpServiceProvider != null;
    this.autoTopUpServiceProvider = autoTopUpServiceProvider;
    assert autoTransactionDataProvider != null;
    this.autoTransactionDataProvider = autoTransactionDataProvider;
  }

  @Override
  public AutoTopUpPresenter get() {
    return new AutoTopUpPresenter(
        linesRepositoryProvider.get(),
        autoTopUpServiceProvider.get(),
        autoTransactionDataProvider.get());
  }

  /**
   * Static entry point; it does the same as the constructor.
   */
  public static Factory<AutoTopUpPresenter> create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<AutoTopUpService> autoTopUpServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProvider) {
    return new AutoTopUpPresenter_Factory(
        linesRepositoryProvider, autoTopUpServiceProvider, autoTransactionDataProvider);
  }
}
