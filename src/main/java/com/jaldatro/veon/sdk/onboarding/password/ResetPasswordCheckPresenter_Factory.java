/*
 * Dagger factory for ResetPasswordCheckPresenter. get builds a new presenter on every call, taking
 * the service and repository from their providers at that moment. create is a static shortcut to
 * the constructor.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPasswordCheckPresenter_Factory implements Factory<ResetPasswordCheckPresenter> {
  private final Provider<ResetPasswordVerificationService> serviceProvider;

  private final Provider<EmailVerificationStateRepository> emailVerificationStateRepositoryProvider;

  public ResetPasswordCheckPresenter_Factory(
      Provider<ResetPasswordVerificationService> serviceProvider,
      Provider<EmailVerificationStateRepository> emailVerificationStateRepositoryProvider) {
    // These asserts check anything only when JVM assertions are enabled.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert emailVerificationStateRepositoryProvider != null;
    this.emailVerificationStateRepositoryProvider = emailVerificationStateRepositoryProvider;
  }

  @Override
  public ResetPasswordCheckPresenter get() {  
    // Both providers are queried on each call, so whether the dependencies are shared depends on
    // how those providers are bound.
    return new ResetPasswordCheckPresenter(serviceProvider.get(), emailVerificationStateRepositoryProvider.get());  }

  public static Factory<ResetPasswordCheckPresenter> create(
      Provider<ResetPasswordVerificationService> serviceProvider,
      Provider<EmailVerificationStateRepository> emailVerificationStateRepositoryProvider) {  
    return new ResetPasswordCheckPresenter_Factory(serviceProvider, emailVerificationStateRepositoryProvider);  }
}
