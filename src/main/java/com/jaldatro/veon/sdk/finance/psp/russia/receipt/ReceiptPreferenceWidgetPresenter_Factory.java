/*
 * Dagger factory that builds a new ReceiptPreferenceWidgetPresenter on every get() call. It asks
 * the injected Provider for a ReceiptPreferenceProvider each time, so whether presenters share one
 * instance depends on that provider's binding.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.receipt;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptPreferenceWidgetPresenter_Factory implements Factory<ReceiptPreferenceWidgetPresenter> {
  private final Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider;

  public ReceiptPreferenceWidgetPresenter_Factory(Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider) {
    // This null check only runs when assertions are enabled.
    assert receiptPreferenceProviderProvider != null;
    this.receiptPreferenceProviderProvider = receiptPreferenceProviderProvider;
  }

  @Override
  public ReceiptPreferenceWidgetPresenter get() {
    return new ReceiptPreferenceWidgetPresenter(receiptPreferenceProviderProvider.get());
  }

  public static Factory<ReceiptPreferenceWidgetPresenter> create(Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider) {
    return new ReceiptPreferenceWidgetPresenter_Factory(receiptPreferenceProviderProvider);
  }
}
