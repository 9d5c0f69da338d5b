/*
 * Dagger factory for MigrateAccountUseCase holding five providers, among them the token
 * repository, the migration API and the onboarding state repository. Each get() resolves all five
 * once, in the use case's constructor order. Each use case may therefore receive distinct or
 * shared dependencies, depending on how each provider is scoped. No provider is touched at
 * construction, and create() is the static entry point wiring code calls.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.interactors;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.api.MigrationApi;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Dagger factory. Every get() builds a new use case from values fetched fresh from the providers.
 */
public final class MigrateAccountUseCase_Factory implements Factory<MigrateAccountUseCase> {
  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<MigrationApi> migrationApiProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * Passed fifth, after the scheduler, matching the use case's parameter order.
   */
  private final Provider<OnboardingStateRepository> stateRepositoryProvider;

  public MigrateAccountUseCase_Factory(
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<MigrationApi> migrationApiProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<OnboardingStateRepository> stateRepositoryProvider) {
    // Enforced only with assertions enabled; otherwise a null provider fails with a
    // NullPointerException on the first get().
    assert tokenRepositoryProvider != null;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    assert migrationApiProvider != null;
    this.migrationApiProvider = migrationApiProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
    assert stateRepositoryProvider != null;
    this.stateRepositoryProvider = stateRepositoryProvider;
  }

  @Override
  public MigrateAccountUseCase get() {
    // The order must follow the constructor; the five types differ, so any reordering fails to
    // compile.
    return new MigrateAccountUseCase(
        tokenRepositoryProvider.get(),
        migrationApiProvider.get(),
        identityRepositoryProvider.get(),
        ioSchedulerProvider.get(),
        stateRepositoryProvider.get());
  }

  public static Factory<MigrateAccountUseCase> create(
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<MigrationApi> migrationApiProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<OnboardingStateRepository> stateRepositoryProvider) {
    return new MigrateAccountUseCase_Factory(tokenRepositoryProvider, migrationApiProvider, identityRepositoryProvider, ioSchedulerProvider, stateRepositoryProvider);
  }
}
