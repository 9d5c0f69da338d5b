/*
 * Connects OnBoardingModule.provideRestoreOnboardingStateRepository to Dagger: get() fetches a
 * DataPersistence, passes it to the module and throws NullPointerException with the @Provides
 * message when the result is null.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the RestoreOnboardingStateRepository over DataPersistence on every get().
 */
public final class OnBoardingModule_ProvideRestoreOnboardingStateRepositoryFactory implements Factory<RestoreOnboardingStateRepository> {

    private final OnBoardingModule module;
    /**
     * Queried on each get(), so each repository receives whatever instance this provider returns
     * at that moment.
     */
    private final Provider<DataPersistence> dataPersistenceProvider;

    public OnBoardingModule_ProvideRestoreOnboardingStateRepositoryFactory(OnBoardingModule module, Provider<DataPersistence> dataPersistenceProvider) {
        // With assertions disabled neither check runs; a null module or provider then fails at the
        // first get().
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert dataPersistenceProvider != null;
        this.dataPersistenceProvider = dataPersistenceProvider;
    }

    @Override
    public RestoreOnboardingStateRepository get() {
        // The provider call comes first, so a failure fetching DataPersistence never reaches the
        // module.
        RestoreOnboardingStateRepository provided = module.provideRestoreOnboardingStateRepository(dataPersistenceProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<RestoreOnboardingStateRepository> create(OnBoardingModule module, Provider<DataPersistence> dataPersistenceProvider) {
        return new OnBoardingModule_ProvideRestoreOnboardingStateRepositoryFactory(module, dataPersistenceProvider);
    }

    /**
     * Skips the null check.
     */
    public static RestoreOnboardingStateRepository proxyProvideRestoreOnboardingStateRepository(OnBoardingModule instance, DataPersistence dataPersistence) {
        return instance.provideRestoreOnboardingStateRepository(dataPersistence);
    }
}
