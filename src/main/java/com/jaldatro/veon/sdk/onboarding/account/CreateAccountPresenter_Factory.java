/*
 * Builds a CreateAccountPresenter from three injected providers. get asks each provider for its
 * current value on every call and returns a new presenter each time. The asserts run only when the
 * JVM has assertions enabled. Otherwise null providers surface when get is first called, and the
 * presenter's constructor rejects null values.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import com.jaldatro.veon.sdk.widget.email.EmailValidator;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateAccountPresenter_Factory implements Factory<CreateAccountPresenter> {
  private final Provider<EmailValidator> emailValidatorProvider;

  private final Provider<PasswordLengthValidator> passwordLengthValidatorProvider;

  private final Provider<CreateAccountStateRepository> createAccountStateRepositoryProvider;

  public CreateAccountPresenter_Factory(
      Provider<EmailValidator> emailValidatorProvider,
      Provider<PasswordLengthValidator> passwordLengthValidatorProvider,
      Provider<CreateAccountStateRepository> createAccountStateRepositoryProvider) {  
    assert emailValidatorProvider != null;
    this.emailValidatorProvider = emailValidatorProvider;
    assert passwordLengthValidatorProvider != null;
    this.passwordLengthValidatorProvider = passwordLengthValidatorProvider;
    assert createAccountStateRepositoryProvider != null;
    this.createAccountStateRepositoryProvider = createAccountStateRepositoryProvider;
  }

  @Override
  public CreateAccountPresenter get() {  
    return new CreateAccountPresenter(
        emailValidatorProvider.get(),
        passwordLengthValidatorProvider.get(),
        createAccountStateRepositoryProvider.get());
  }

  /**
   * Static entry point that just calls the constructor with the same three providers.
   */
  public static Factory<CreateAccountPresenter> create(
      Provider<EmailValidator> emailValidatorProvider,
      Provider<PasswordLengthValidator> passwordLengthValidatorProvider,
      Provider<CreateAccountStateRepository> createAccountStateRepositoryProvider) {  
    return new CreateAccountPresenter_Factory(emailValidatorProvider, passwordLengthValidatorProvider, createAccountStateRepositoryProvider);
  }
}
