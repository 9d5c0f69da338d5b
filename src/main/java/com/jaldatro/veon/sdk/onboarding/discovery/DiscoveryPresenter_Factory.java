/*
 * Dagger factory for DiscoveryPresenter that stores six providers at construction and resolves
 * none of them until get(). Each get() calls every provider once, in the constructor's parameter
 * order, and hands the values to a new presenter. Whether the service, repositories, validator or
 * scheduler are shared between presenters therefore depends only on how those providers are
 * scoped. create() is the static entry point wiring code uses in place of the constructor.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Dagger factory. Every get() builds a new presenter from values fetched fresh from the providers.
 */
public final class DiscoveryPresenter_Factory implements Factory<DiscoveryPresenter> {
  private final Provider<DiscoveryService> serviceProvider;

  /**
   * Supplies the IdentityRepository, passed as the presenter's second argument.
   */
  private final Provider<IdentityRepository> onBoarderProviderProvider;

  private final Provider<DiscoveryStateRepository> discoveryStateRepositoryProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<MsisdnValidator> msisdnValidatorProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public DiscoveryPresenter_Factory(
      Provider<DiscoveryService> serviceProvider,
      Provider<IdentityRepository> onBoarderProviderProvider,
      Provider<DiscoveryStateRepository> discoveryStateRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<MsisdnValidator> msisdnValidatorProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider is stored and
    // fails with a NullPointerException on the first get().
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert onBoarderProviderProvider != null;
    this.onBoarderProviderProvider = onBoarderProviderProvider;
    assert discoveryStateRepositoryProvider != null;
    this.discoveryStateRepositoryProvider = discoveryStateRepositoryProvider;
    assert countryRepositoryProvider != null;
    this.countryRepositoryProvider = countryRepositoryProvider;
    assert msisdnValidatorProvider != null;
    this.msisdnValidatorProvider = msisdnValidatorProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public DiscoveryPresenter get() {
    // The call order must follow the presenter's parameter order; the six types all differ, so a
    // swap fails to compile rather than passing a wrong value.
    return new DiscoveryPresenter(
        serviceProvider.get(),
        onBoarderProviderProvider.get(),
        discoveryStateRepositoryProvider.get(),
        countryRepositoryProvider.get(),
        msisdnValidatorProvider.get(),
        ioSchedulerProvider.get());
  }

  public static Factory<DiscoveryPresenter> create(
      Provider<DiscoveryService> serviceProvider,
      Provider<IdentityRepository> onBoarderProviderProvider,
      Provider<DiscoveryStateRepository> discoveryStateRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<MsisdnValidator> msisdnValidatorProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new DiscoveryPresenter_Factory(serviceProvider, onBoarderProviderProvider, discoveryStateRepositoryProvider, countryRepositoryProvider, msisdnValidatorProvider, ioSchedulerProvider);
  }
}
