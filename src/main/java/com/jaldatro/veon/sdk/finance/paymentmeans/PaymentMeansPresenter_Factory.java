/*
 * Dagger factory that builds a PaymentMeansPresenter from two injected providers. Each get() asks
 * both providers for an instance and constructs a new presenter, so whether the service and data
 * provider are shared depends on the providers' own scoping. create() is the static way to obtain
 * the factory.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentMeansPresenter_Factory
    implements Factory<PaymentMeansPresenter> {
  private final Provider<PaymentMeansService> paymentMeansServiceProvider;

  private final Provider<AutoTransactionDataProvider> autoTransactionDataProvider;

  public PaymentMeansPresenter_Factory(
      Provider<PaymentMeansService> paymentMeansServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProvider) {
    // These asserts run only when the JVM enables assertions. With assertions off, a null provider
    // is accepted here and only shows up as a NullPointerException when get() calls it.
    assert paymentMeansServiceProvider != null;
    this.paymentMeansServiceProvider = paymentMeansServiceProvider;
    assert autoTransactionDataProvider != null;
    this.autoTransactionDataProvider = autoTransactionDataProvider;
  }

  @Override
  public PaymentMeansPresenter get() {
    return new PaymentMeansPresenter(
        paymentMeansServiceProvider.get(), autoTransactionDataProvider.get());
  }

  public static Factory<PaymentMeansPresenter> create(
      Provider<PaymentMeansService> paymentMeansServiceProvider,
      Provider<AutoTransactionDataProvider> autoTransactionDataProvider) {
    return new PaymentMeansPresenter_Factory(
        paymentMeansServiceProvider, autoTransactionDataProvider);
  }
};
