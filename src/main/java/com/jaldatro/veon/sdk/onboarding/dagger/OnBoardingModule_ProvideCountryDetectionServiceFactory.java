/*
 * Supplies CountryDetectionService to Dagger by passing an InMemoryCountryRepository from its
 * provider to OnBoardingModule.provideCountryDetectionService. get() resolves the repository
 * provider on each call and throws NullPointerException if the module returns null. create() wraps
 * the constructor, and the static proxy method invokes the module with a repository the caller
 * already has.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnBoardingModule_ProvideCountryDetectionServiceFactory implements Factory<CountryDetectionService> {

    private final OnBoardingModule module;
    private final Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider;

    public OnBoardingModule_ProvideCountryDetectionServiceFactory(OnBoardingModule module, Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider) {
        // instanceof rejects a null module as well, but only while assertions are enabled.
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert inMemoryCountryRepositoryProvider != null;
        this.inMemoryCountryRepositoryProvider = inMemoryCountryRepositoryProvider;
    }

    @Override
    public CountryDetectionService get() {
        // The repository is fetched before the module is called; if that provider throws, the
        // module method never runs.
        CountryDetectionService provided = module.provideCountryDetectionService(inMemoryCountryRepositoryProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<CountryDetectionService> create(OnBoardingModule module, Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider) {
        return new OnBoardingModule_ProvideCountryDetectionServiceFactory(module, inMemoryCountryRepositoryProvider);
    }

    public static CountryDetectionService proxyProvideCountryDetectionService(OnBoardingModule instance,
                                                                              InMemoryCountryRepository inMemoryCountryRepository) {
        return instance.provideCountryDetectionService(inMemoryCountryRepository);
    }
}
