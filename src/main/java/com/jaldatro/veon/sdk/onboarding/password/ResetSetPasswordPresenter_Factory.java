/*
 * Builds a ResetSetPasswordPresenter for Dagger, taking a validator and a service from its two
 * providers on every get() call. Nothing is cached here, so whether instances are reused depends
 * on the providers passed to create or to the constructor.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetSetPasswordPresenter_Factory implements Factory<ResetSetPasswordPresenter> {
  private final Provider<PasswordLengthValidator> passwordValidatorProvider;
  private final Provider<ResetSetPasswordService> resetSetPasswordServiceProvider;

  public ResetSetPasswordPresenter_Factory(Provider<PasswordLengthValidator> passwordValidatorProvider, Provider<ResetSetPasswordService> resetSetPasswordServiceProvider) {  
    // Null providers are rejected here only when Java assertions are enabled; otherwise the
    // failure shows up later, when get() dereferences them.
    assert passwordValidatorProvider != null;
    this.passwordValidatorProvider = passwordValidatorProvider;
    assert resetSetPasswordServiceProvider != null;
    this.resetSetPasswordServiceProvider = resetSetPasswordServiceProvider;
  }

  @Override
  public ResetSetPasswordPresenter get() {  
    return new ResetSetPasswordPresenter(passwordValidatorProvider.get(), resetSetPasswordServiceProvider.get());
  }

  public static Factory<ResetSetPasswordPresenter> create(Provider<PasswordLengthValidator> passwordValidatorProvider, Provider<ResetSetPasswordService> resetSetPasswordServiceProvider) {  
    return new ResetSetPasswordPresenter_Factory(passwordValidatorProvider, resetSetPasswordServiceProvider);
  }
}
