/*
 * Builds CreditCardStorageAfterPaymentPresenter instances for Dagger from two providers, asking
 * each provider for its dependency again on every get call.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add;

import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreditCardStorageAfterPaymentPresenter_Factory implements Factory<CreditCardStorageAfterPaymentPresenter> {
  private final Provider<CardStorageServiceFactory> cardStorageServiceFactoryProvider;
  private final Provider<SingleTransactionDataProvider> veonFinanceProviderProvider;

  public CreditCardStorageAfterPaymentPresenter_Factory(Provider<CardStorageServiceFactory> cardStorageServiceFactoryProvider, Provider<SingleTransactionDataProvider> veonFinanceProviderProvider) {
    // Java assertions run only when they are enabled at run time, so these null checks usually do
    // nothing.
    assert cardStorageServiceFactoryProvider != null;
    this.cardStorageServiceFactoryProvider = cardStorageServiceFactoryProvider;
    assert veonFinanceProviderProvider != null;
    this.veonFinanceProviderProvider = veonFinanceProviderProvider;
  }

  @Override
  public CreditCardStorageAfterPaymentPresenter get() {
    // Each call makes a new presenter, so the presenter is not shared unless a scope outside this
    // class caches it.
    return new CreditCardStorageAfterPaymentPresenter(cardStorageServiceFactoryProvider.get(), veonFinanceProviderProvider.get());
  }

  public static Factory<CreditCardStorageAfterPaymentPresenter> create(Provider<CardStorageServiceFactory> cardStorageServiceFactoryProvider, Provider<SingleTransactionDataProvider> veonFinanceProviderProvider) {
    return new CreditCardStorageAfterPaymentPresenter_Factory(cardStorageServiceFactoryProvider, veonFinanceProviderProvider);
  }
}
