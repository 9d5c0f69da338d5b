/*
 * Dagger factory for ActivePaymentMeanPresenter; each get() builds a new presenter around the
 * service the provider returns, so no presenter instance is reused here.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivePaymentMeanPresenter_Factory implements Factory<ActivePaymentMeanPresenter> {
  private final Provider<PaymentMeansService> paymentMeansServiceProvider;

  public ActivePaymentMeanPresenter_Factory(Provider<PaymentMeansService> paymentMeansServiceProvider) {  
    // This null check only runs when assertions are enabled.
    assert paymentMeansServiceProvider != null;
    this.paymentMeansServiceProvider = paymentMeansServiceProvider;
  }

  @Override
  public ActivePaymentMeanPresenter get() {  
    return new ActivePaymentMeanPresenter(paymentMeansServiceProvider.get());
  }

  /**
   * Static shortcut for the constructor.
   */
  public static Factory<ActivePaymentMeanPresenter> create(Provider<PaymentMeansService> paymentMeansServiceProvider) {  
    return new ActivePaymentMeanPresenter_Factory(paymentMeansServiceProvider);
  }
}
