/*
 * Builds CreditCardStoragePresenter instances for Dagger injection: each get call pulls a value
 * from the held CardStorageServiceFactory provider and passes it to a new presenter, so every call
 * returns a separate presenter.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreditCardStoragePresenter_Factory implements Factory<CreditCardStoragePresenter> {
  private final Provider<CardStorageServiceFactory> cardStorageServiceFactoryProvider;

  public CreditCardStoragePresenter_Factory(
      Provider<CardStorageServiceFactory> cardStorageServiceFactoryProvider) {
    // The assert only runs when the JVM has assertions enabled; otherwise a null provider is
    // stored and get throws NullPointerException.
    assert cardStorageServiceFactoryProvider != null;
    this.cardStorageServiceFactoryProvider = cardStorageServiceFactoryProvider;
  }

  @Override
  public CreditCardStoragePresenter get() {
    return new CreditCardStoragePresenter(cardStorageServiceFactoryProvider.get());
  }

  public static Factory<CreditCardStoragePresenter> create(
      Provider<CardStorageServiceFactory> cardStorageServiceFactoryProvider) {
    return new CreditCardStoragePresenter_Factory(cardStorageServiceFactoryProvider);
  }
}
