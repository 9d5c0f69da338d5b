/*
 * Supplies PayPalServiceFactoryImpl to Dagger. It keeps the two providers and, on each get, builds
 * a new PayPalServiceFactoryImpl from the values they return at that moment.
 */
package com.jaldatro.veon.sdk.finance.psp;

import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.WindPayPalServiceImpl;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayPalServiceFactoryImpl_Factory implements Factory<PayPalServiceFactoryImpl> {
  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<WindPayPalServiceImpl> windPayPalServiceProvider;

  public PayPalServiceFactoryImpl_Factory(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<WindPayPalServiceImpl> windPayPalServiceProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later, in get.
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert windPayPalServiceProvider != null;
    this.windPayPalServiceProvider = windPayPalServiceProvider;
  }

  @Override
  public PayPalServiceFactoryImpl get() {
    // Repository first, PayPal service second, matching the constructor's parameter order.
    return new PayPalServiceFactoryImpl(
        identityRepositoryProvider.get(), windPayPalServiceProvider.get());
  }

  /**
   * Static shortcut equal to calling the constructor, typed as the Factory interface.
   */
  public static Factory<PayPalServiceFactoryImpl> create(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<WindPayPalServiceImpl> windPayPalServiceProvider) {
    return new PayPalServiceFactoryImpl_Factory(
        identityRepositoryProvider, windPayPalServiceProvider);
  }
}
