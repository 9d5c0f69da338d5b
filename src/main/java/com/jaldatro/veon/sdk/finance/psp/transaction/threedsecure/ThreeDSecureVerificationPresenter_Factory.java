/*
 * Builds a new ThreeDSecureVerificationPresenter on each get(), passing in the
 * TransactionServiceFactory and SingleTransactionDataProvider that the injected providers return
 * at that moment. create() is only a static shorthand for the constructor.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure;

import com.jaldatro.veon.sdk.finance.psp.transaction.TransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThreeDSecureVerificationPresenter_Factory
    implements Factory<ThreeDSecureVerificationPresenter> {
  private final Provider<TransactionServiceFactory> factoryProvider;

  private final Provider<SingleTransactionDataProvider> singleTransactionDataProvider;

  public ThreeDSecureVerificationPresenter_Factory(
      Provider<TransactionServiceFactory> factoryProvider,
      Provider<SingleTransactionDataProvider> singleTransactionDataProvider) {
    // These are Java asserts, checked only when assertions are enabled. Otherwise a null provider
    // surfaces later, in get().
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert singleTransactionDataProvider != null;
    this.singleTransactionDataProvider = singleTransactionDataProvider;
  }

  @Override
  public ThreeDSecureVerificationPresenter get() {
    // The providers are read on every call, so two presenters share one data provider only if that
    // Provider returns the same instance.
    return new ThreeDSecureVerificationPresenter(
        factoryProvider.get(), singleTransactionDataProvider.get());
  }

  public static Factory<ThreeDSecureVerificationPresenter> create(
      Provider<TransactionServiceFactory> factoryProvider,
      Provider<SingleTransactionDataProvider> singleTransactionDataProvider) {
    return new ThreeDSecureVerificationPresenter_Factory(
        factoryProvider, singleTransactionDataProvider);
  }
}
