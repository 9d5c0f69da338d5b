/*
 * Dagger factory that builds a CountryDetectionService from a provider of the country repository.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.util;

import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CountryDetectionService_Factory implements Factory<CountryDetectionService>
{
    private final Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider;

    public CountryDetectionService_Factory(
            Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider)
    {
        // The assert runs only when Java assertions are enabled, so otherwise a null provider is
        // not caught here.
        assert inMemoryCountryRepositoryProvider != null;
        this.inMemoryCountryRepositoryProvider = inMemoryCountryRepositoryProvider;
    }

    @Override
    public CountryDetectionService get()
    {
        // Each call creates a new service with an empty detection cache and asks the provider for
        // the repository again.
        return new CountryDetectionService(inMemoryCountryRepositoryProvider.get());
    }

    public static Factory<CountryDetectionService> create(
            Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider)
    {
        return new CountryDetectionService_Factory(inMemoryCountryRepositoryProvider);
    }
}
