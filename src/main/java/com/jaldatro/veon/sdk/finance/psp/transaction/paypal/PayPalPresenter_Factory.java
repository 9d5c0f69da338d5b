/*
 * Builds a new PayPalPresenter on each get() call. Its arguments are fetched from the injected
 * providers at that moment, so any reuse of instances is up to those providers.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction.paypal;

import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayPalPresenter_Factory implements Factory<PayPalPresenter> {
  private final Provider<PayPalServiceFactory> factoryProvider;

  private final Provider<SingleTransactionDataProvider> singleTransactionDataProvider;

  public PayPalPresenter_Factory(
      Provider<PayPalServiceFactory> factoryProvider,
      Provider<SingleTransactionDataProvider> singleTransactionDataProvider) {
    // These null checks are Java asserts, which run only when assertions are enabled. Otherwise a
    // null provider fails later, inside get().
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert singleTransactionDataProvider != null;
    this.singleTransactionDataProvider = singleTransactionDataProvider;
  }

  @Override
  public PayPalPresenter get() {
    return new PayPalPresenter(factoryProvider.get(), singleTransactionDataProvider.get());
  }

  public static Factory<PayPalPresenter> create(
      Provider<PayPalServiceFactory> factoryProvider,
      Provider<SingleTransactionDataProvider> singleTransactionDataProvider) {
    return new PayPalPresenter_Factory(factoryProvider, singleTransactionDataProvider);
  }
}
