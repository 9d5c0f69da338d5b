/*
 * Wires OnBoardingModule.provideOnboardingStateRepository into Dagger: get() pulls a
 * DataPersistence from its provider, passes it to the module and throws NullPointerException with
 * the @Provides message if the module returns null.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the persisted OnboardingStateRepository on every get().
 */
public final class OnBoardingModule_ProvideOnboardingStateRepositoryFactory implements Factory<OnboardingStateRepository> {

    private final OnBoardingModule module;
    /**
     * Fetched again on every get(); if this provider is unscoped, each repository may receive its
     * own DataPersistence.
     */
    private final Provider<DataPersistence> dataPersistenceProvider;

    public OnBoardingModule_ProvideOnboardingStateRepositoryFactory(OnBoardingModule module, Provider<DataPersistence> dataPersistenceProvider) {
        // The asserts check arguments only when assertions are enabled; with them off, a null
        // module fails at the first get().
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert dataPersistenceProvider != null;
        this.dataPersistenceProvider = dataPersistenceProvider;
    }

    @Override
    public OnboardingStateRepository get() {
        OnboardingStateRepository provided = module.provideOnboardingStateRepository(dataPersistenceProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<OnboardingStateRepository> create(OnBoardingModule module, Provider<DataPersistence> dataPersistenceProvider) {
        return new OnBoardingModule_ProvideOnboardingStateRepositoryFactory(module, dataPersistenceProvider);
    }

    /**
     * Direct call without the null check applied in get().
     */
    public static OnboardingStateRepository proxyProvideOnboardingStateRepository(OnBoardingModule instance, DataPersistence dataPersistence) {
        return instance.provideOnboardingStateRepository(dataPersistence);
    }
}
