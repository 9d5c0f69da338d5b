/*
 * Dagger factory for MigrationSendTempCodeEditEmailPresenter that keeps four providers and
 * resolves them only inside get(), once each, in the constructor's parameter order. Values come
 * from the providers on every call, so whether the validator, repository, service or scheduler is
 * shared between presenters is decided by how those providers are scoped. create() is the static
 * entry point used by wiring code.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.widget.email.EmailValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Dagger factory. Every get() builds a new presenter from values fetched fresh from the providers.
 */
public final class MigrationSendTempCodeEditEmailPresenter_Factory implements Factory<MigrationSendTempCodeEditEmailPresenter> {
  private final Provider<EmailValidator> emailValidatorProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<IdentityService> identityServiceProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public MigrationSendTempCodeEditEmailPresenter_Factory(
      Provider<EmailValidator> emailValidatorProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityService> identityServiceProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // Enforced only with assertions enabled; otherwise a null provider is kept and fails with a
    // NullPointerException on the first get().
    assert emailValidatorProvider != null;
    this.emailValidatorProvider = emailValidatorProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert identityServiceProvider != null;
    this.identityServiceProvider = identityServiceProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public MigrationSendTempCodeEditEmailPresenter get() {
    // Argument order must match the presenter constructor; the four types differ, so a swap fails
    // to compile.
    return new MigrationSendTempCodeEditEmailPresenter(
        emailValidatorProvider.get(),
        identityRepositoryProvider.get(),
        identityServiceProvider.get(),
        ioSchedulerProvider.get());
  }

  public static Factory<MigrationSendTempCodeEditEmailPresenter> create(
      Provider<EmailValidator> emailValidatorProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityService> identityServiceProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new MigrationSendTempCodeEditEmailPresenter_Factory(emailValidatorProvider, identityRepositoryProvider, identityServiceProvider, ioSchedulerProvider);
  }
}
