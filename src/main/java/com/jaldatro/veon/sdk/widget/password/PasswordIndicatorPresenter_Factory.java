/*
 * Supplies PasswordIndicatorPresenter instances for injection, passing each a validator from the
 * provider given at creation.
 */
package com.jaldatro.veon.sdk.widget.password;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasswordIndicatorPresenter_Factory
    implements Factory<PasswordIndicatorPresenter> {
  private final Provider<PasswordLengthValidator> passwordLengthValidatorProvider;

  public PasswordIndicatorPresenter_Factory(
      Provider<PasswordLengthValidator> passwordLengthValidatorProvider) {  
    assert passwordLengthValidatorProvider != null;
    this.passwordLengthValidatorProvider = passwordLengthValidatorProvider;
  }

  @Override
  public PasswordIndicatorPresenter get() {  
    // Nothing is cached: every get call builds a new presenter and asks the provider for a
    // validator again.
    return new PasswordIndicatorPresenter(passwordLengthValidatorProvider.get());
  }

  public static Factory<PasswordIndicatorPresenter> create(
      Provider<PasswordLengthValidator> passwordLengthValidatorProvider) {  
    return new PasswordIndicatorPresenter_Factory(passwordLengthValidatorProvider);
  }

  /**
   * Builds a presenter directly from a given validator, without going through a provider.
   */
  public static PasswordIndicatorPresenter newPasswordIndicatorPresenter(
      PasswordLengthValidator passwordLengthValidator) {
    return new PasswordIndicatorPresenter(passwordLengthValidator);
  }
}
