/*
 * Dagger factory for DetectIsMigrationNeededUseCase that keeps five providers and resolves each
 * once per get(), in the use case's constructor order. Nothing is fetched at construction, so a
 * provider may be unready when the factory is built, as long as it works by the first get().
 * Whether the migration data, discovery service, repositories and scheduler are shared across use
 * cases depends on how their providers are scoped. create() wraps the constructor for wiring code.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.interactors;

import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Dagger factory. Every get() builds a new use case from values fetched fresh from the providers.
 */
public final class DetectIsMigrationNeededUseCase_Factory implements Factory<DetectIsMigrationNeededUseCase> {
  /**
   * Provider of the MigrationDataProvider, hence the doubled name; it is passed first.
   */
  private final Provider<MigrationDataProvider> migrationDataProviderProvider;

  private final Provider<DiscoveryService> discoveryServiceProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public DetectIsMigrationNeededUseCase_Factory(
      Provider<MigrationDataProvider> migrationDataProviderProvider,
      Provider<DiscoveryService> discoveryServiceProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // Active only with assertions enabled; otherwise a null provider is stored and throws a
    // NullPointerException on the first get().
    assert migrationDataProviderProvider != null;
    this.migrationDataProviderProvider = migrationDataProviderProvider;
    assert discoveryServiceProvider != null;
    this.discoveryServiceProvider = discoveryServiceProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert countryRepositoryProvider != null;
    this.countryRepositoryProvider = countryRepositoryProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public DetectIsMigrationNeededUseCase get() {
    // The five types differ, so putting these calls out of the constructor's order fails to
    // compile.
    return new DetectIsMigrationNeededUseCase(
        migrationDataProviderProvider.get(),
        discoveryServiceProvider.get(),
        identityRepositoryProvider.get(),
        countryRepositoryProvider.get(),
        ioSchedulerProvider.get());
  }

  public static Factory<DetectIsMigrationNeededUseCase> create(
      Provider<MigrationDataProvider> migrationDataProviderProvider,
      Provider<DiscoveryService> discoveryServiceProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new DetectIsMigrationNeededUseCase_Factory(migrationDataProviderProvider, discoveryServiceProvider, identityRepositoryProvider, countryRepositoryProvider, ioSchedulerProvider);
  }
}
