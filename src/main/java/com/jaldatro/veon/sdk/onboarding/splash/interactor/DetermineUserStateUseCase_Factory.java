/*
 * Dagger factory for DetermineUserStateUseCase that keeps providers of the identity repository,
 * the authentication service, HeaderEnrichmentAvailability, the discovery service and the country
 * repository. Unlike the other use case factories shown, it injects no Scheduler. Each get() calls
 * every provider once, in constructor order, so sharing of these dependencies follows how each
 * provider is scoped. Nothing is resolved at construction, and create() wraps the constructor for
 * wiring code.
 */
package com.jaldatro.veon.sdk.onboarding.splash.interactor;

import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.splash.HeaderEnrichmentAvailability;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new use case from values fetched fresh from the providers.
 */
public final class DetermineUserStateUseCase_Factory implements Factory<DetermineUserStateUseCase> {
  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  /**
   * Passed third, between the authentication and discovery services.
   */
  private final Provider<HeaderEnrichmentAvailability> headerEnrichmentAvailabilityProvider;

  private final Provider<DiscoveryService> discoveryServiceProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  public DetermineUserStateUseCase_Factory(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<HeaderEnrichmentAvailability> headerEnrichmentAvailabilityProvider,
      Provider<DiscoveryService> discoveryServiceProvider,
      Provider<CountryRepository> countryRepositoryProvider) {
    // Enforced only with assertions enabled; otherwise a null provider throws a
    // NullPointerException on the first get().
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert headerEnrichmentAvailabilityProvider != null;
    this.headerEnrichmentAvailabilityProvider = headerEnrichmentAvailabilityProvider;
    assert discoveryServiceProvider != null;
    this.discoveryServiceProvider = discoveryServiceProvider;
    assert countryRepositoryProvider != null;
    this.countryRepositoryProvider = countryRepositoryProvider;
  }

  @Override
  public DetermineUserStateUseCase get() {
    // The order must match the constructor; the five types differ, so a swap fails to compile.
    return new DetermineUserStateUseCase(
        identityRepositoryProvider.get(),
        authenticationServiceProvider.get(),
        headerEnrichmentAvailabilityProvider.get(),
        discoveryServiceProvider.get(),
        countryRepositoryProvider.get());
  }

  public static Factory<DetermineUserStateUseCase> create(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<HeaderEnrichmentAvailability> headerEnrichmentAvailabilityProvider,
      Provider<DiscoveryService> discoveryServiceProvider,
      Provider<CountryRepository> countryRepositoryProvider) {
    return new DetermineUserStateUseCase_Factory(identityRepositoryProvider, authenticationServiceProvider, headerEnrichmentAvailabilityProvider, discoveryServiceProvider, countryRepositoryProvider);
  }
}
