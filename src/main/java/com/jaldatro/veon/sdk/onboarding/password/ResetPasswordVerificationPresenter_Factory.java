/*
 * Builds ResetPasswordVerificationPresenter from three providers for the dependency graph. get
 * pulls a value from each provider on every call and passes them to the presenter's constructor,
 * so the providers decide whether the dependencies are shared. The static create wraps the
 * providers in a new factory. newResetPasswordVerificationPresenter calls the constructor directly
 * with instances the caller already holds.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPasswordVerificationPresenter_Factory implements Factory<ResetPasswordVerificationPresenter> {
  private final Provider<ResetPasswordVerificationService> serviceProvider;

  private final Provider<ResetPasswordStateRepository> stateRepositoryProvider;

  private final Provider<EmailVerificationStateRepository> emailVerificationStateRepositoryProvider;

  public ResetPasswordVerificationPresenter_Factory(
      Provider<ResetPasswordVerificationService> serviceProvider,
      Provider<ResetPasswordStateRepository> stateRepositoryProvider,
      Provider<EmailVerificationStateRepository> emailVerificationStateRepositoryProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, inside get.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert stateRepositoryProvider != null;
    this.stateRepositoryProvider = stateRepositoryProvider;
    assert emailVerificationStateRepositoryProvider != null;
    this.emailVerificationStateRepositoryProvider = emailVerificationStateRepositoryProvider;
  }

  @Override
  public ResetPasswordVerificationPresenter get() {
    // Provider order must match the constructor's parameters: service, then reset-state
    // repository, then email-verification repository.
    return new ResetPasswordVerificationPresenter(
        serviceProvider.get(),
        stateRepositoryProvider.get(),
        emailVerificationStateRepositoryProvider.get());
  }

  public static Factory<ResetPasswordVerificationPresenter> create(
      Provider<ResetPasswordVerificationService> serviceProvider,
      Provider<ResetPasswordStateRepository> stateRepositoryProvider,
      Provider<EmailVerificationStateRepository> emailVerificationStateRepositoryProvider) {
    return new ResetPasswordVerificationPresenter_Factory(
        serviceProvider, stateRepositoryProvider, emailVerificationStateRepositoryProvider);
  }

  /** Proxies {@link ResetPasswordVerificationPresenter#ResetPasswordVerificationPresenter(ResetPasswordVerificationService, ResetPasswordStateRepository, EmailVerificationStateRepository)}. */
  public static ResetPasswordVerificationPresenter newResetPasswordVerificationPresenter(
      ResetPasswordVerificationService service,
      ResetPasswordStateRepository stateRepository,
      EmailVerificationStateRepository emailVerificationStateRepository) {
    // Skips the providers entirely, for callers that already hold the three dependencies.
    return new ResetPasswordVerificationPresenter(
        service, stateRepository, emailVerificationStateRepository);
  }
}
