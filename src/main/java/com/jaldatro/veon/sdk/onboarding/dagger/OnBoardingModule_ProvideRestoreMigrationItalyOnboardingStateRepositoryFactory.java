/*
 * Makes OnBoardingModule.provideRestoreMigrationItalyOnboardingStateRepository available to Dagger
 * as a Factory, holding just the module.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.migration.RestoreMigrationItalyOnboardingStateRepository;

import dagger.internal.Factory;

/**
 * There are no dependencies. Each get() asks the module again and rejects null.
 */
public final class OnBoardingModule_ProvideRestoreMigrationItalyOnboardingStateRepositoryFactory implements Factory<RestoreMigrationItalyOnboardingStateRepository> {

    /**
     * Only state of the factory; set once and never replaced.
     */
    private final OnBoardingModule module;

    public OnBoardingModule_ProvideRestoreMigrationItalyOnboardingStateRepositoryFactory(OnBoardingModule module) {
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public RestoreMigrationItalyOnboardingStateRepository get() {
        // With no cache here, repeated get() calls return whatever the module hands back each
        // time, so shared state between callers depends on the module or an outer scope.
        RestoreMigrationItalyOnboardingStateRepository provided = module.provideRestoreMigrationItalyOnboardingStateRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<RestoreMigrationItalyOnboardingStateRepository> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvideRestoreMigrationItalyOnboardingStateRepositoryFactory(module);
    }

    /**
     * Calls the module directly and may return null, unlike get().
     */
    public static RestoreMigrationItalyOnboardingStateRepository proxyProvideRestoreMigrationItalyOnboardingStateRepository(OnBoardingModule instance) {
        return instance.provideRestoreMigrationItalyOnboardingStateRepository();
    }
}
