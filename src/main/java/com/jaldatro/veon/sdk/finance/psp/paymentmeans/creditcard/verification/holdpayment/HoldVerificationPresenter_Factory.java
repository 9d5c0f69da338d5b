/*
 * Builds HoldVerificationPresenter instances for Dagger injection: each get call pulls a
 * HoldVerificationService from the held provider and passes it to a new presenter, so every call
 * returns a separate presenter.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HoldVerificationPresenter_Factory implements Factory<HoldVerificationPresenter> {
  private final Provider<HoldVerificationService> holdVerificationServiceProvider;

  public HoldVerificationPresenter_Factory(
      Provider<HoldVerificationService> holdVerificationServiceProvider) {
    // Checked only when assertions are enabled; a null provider otherwise makes get throw
    // NullPointerException.
    assert holdVerificationServiceProvider != null;
    this.holdVerificationServiceProvider = holdVerificationServiceProvider;
  }

  @Override
  public HoldVerificationPresenter get() {
    return new HoldVerificationPresenter(holdVerificationServiceProvider.get());
  }

  public static Factory<HoldVerificationPresenter> create(
      Provider<HoldVerificationService> holdVerificationServiceProvider) {
    return new HoldVerificationPresenter_Factory(holdVerificationServiceProvider);
  }
}
