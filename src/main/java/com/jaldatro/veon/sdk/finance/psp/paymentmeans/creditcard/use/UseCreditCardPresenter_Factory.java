/*
 * Builds UseCreditCardPresenter instances for Dagger injection: each get call pulls a
 * SingleTransactionDataProvider from the held provider and passes it to a new presenter, so every
 * call returns a separate presenter.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use;

import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UseCreditCardPresenter_Factory implements Factory<UseCreditCardPresenter> {
  private final Provider<SingleTransactionDataProvider> singleTransactionDataProvider;

  public UseCreditCardPresenter_Factory(
      Provider<SingleTransactionDataProvider> singleTransactionDataProvider) {
    // Checked only when assertions are enabled; otherwise a null provider makes get throw
    // NullPointerException.
    assert singleTransactionDataProvider != null;
    this.singleTransactionDataProvider = singleTransactionDataProvider;
  }

  @Override
  public UseCreditCardPresenter get() {
    return new UseCreditCardPresenter(singleTransactionDataProvider.get());
  }

  public static Factory<UseCreditCardPresenter> create(
      Provider<SingleTransactionDataProvider> singleTransactionDataProvider) {
    return new UseCreditCardPresenter_Factory(singleTransactionDataProvider);
  }
}
