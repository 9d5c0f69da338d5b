/*
 * Supplies RemovePaymentMeanPresenter instances for Dagger, asking the held provider for a
 * PaymentMeansService on each get call.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemovePaymentMeanPresenter_Factory implements Factory<RemovePaymentMeanPresenter> {
  private final Provider<PaymentMeansService> paymentMeansServiceProvider;

  public RemovePaymentMeanPresenter_Factory(Provider<PaymentMeansService> paymentMeansServiceProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider shows up later as a
    // NullPointerException on the first get.
    assert paymentMeansServiceProvider != null;
    this.paymentMeansServiceProvider = paymentMeansServiceProvider;
  }

  @Override
  public RemovePaymentMeanPresenter get() {
    // Builds a new presenter on every call; whether they share one service depends on the
    // provider.
    return new RemovePaymentMeanPresenter(paymentMeansServiceProvider.get());
  }

  public static Factory<RemovePaymentMeanPresenter> create(Provider<PaymentMeansService> paymentMeansServiceProvider) {
    return new RemovePaymentMeanPresenter_Factory(paymentMeansServiceProvider);
  }
}
