/*
 * Builds a ChangePasswordPresenter from providers of its two dependencies.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordPresenter_Factory implements Factory<ChangePasswordPresenter> {
  private final Provider<PasswordLengthValidator> passwordLengthValidatorProvider;

  private final Provider<ChangePasswordService> changePasswordServiceProvider;

  public ChangePasswordPresenter_Factory(
      Provider<PasswordLengthValidator> passwordLengthValidatorProvider,
      Provider<ChangePasswordService> changePasswordServiceProvider) {
    // The asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails when get is called.
    assert passwordLengthValidatorProvider != null;
    this.passwordLengthValidatorProvider = passwordLengthValidatorProvider;
    assert changePasswordServiceProvider != null;
    this.changePasswordServiceProvider = changePasswordServiceProvider;
  }

  @Override
  public ChangePasswordPresenter get() {
    // Each get builds a new presenter and asks both providers again, so two calls return different
    // presenter instances.
    return new ChangePasswordPresenter(
        passwordLengthValidatorProvider.get(), changePasswordServiceProvider.get());
  }

  public static Factory<ChangePasswordPresenter> create(
      Provider<PasswordLengthValidator> passwordLengthValidatorProvider,
      Provider<ChangePasswordService> changePasswordServiceProvider) {
    // Static entry point equivalent to the constructor, returned as the Factory interface.
    return new ChangePasswordPresenter_Factory(
        passwordLengthValidatorProvider, changePasswordServiceProvider);
  }
}
