/*
 * Dagger factory for ListPaymentMeansPresenter; each get() creates a new presenter from the
 * service the provider returns, so presenters are not shared between calls.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListPaymentMeansPresenter_Factory implements Factory<ListPaymentMeansPresenter> {
  private final Provider<PaymentMeansService> paymentMeansServiceProvider;

  public ListPaymentMeansPresenter_Factory(Provider<PaymentMeansService> paymentMeansServiceProvider) {  
    // This null check only runs when assertions are enabled.
    assert paymentMeansServiceProvider != null;
    this.paymentMeansServiceProvider = paymentMeansServiceProvider;
  }

  @Override
  public ListPaymentMeansPresenter get() {  
    return new ListPaymentMeansPresenter(paymentMeansServiceProvider.get());
  }

  /**
   * Static shortcut for the constructor.
   */
  public static Factory<ListPaymentMeansPresenter> create(Provider<PaymentMeansService> paymentMeansServiceProvider) {  
    return new ListPaymentMeansPresenter_Factory(paymentMeansServiceProvider);
  }
}
