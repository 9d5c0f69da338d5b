/*
 * Supplies MigrationEmailVerificationStateRepository through
 * OnBoardingModule.providesMigrationEmailVerificationStateRepository, with the module as the
 * factory's only field.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationEmailVerificationStateRepository;

import dagger.internal.Factory;

/**
 * There are no dependencies. Each get() asks the module again and rejects null.
 */
public final class OnBoardingModule_ProvidesMigrationEmailVerificationStateRepositoryFactory implements Factory<MigrationEmailVerificationStateRepository> {

    private final OnBoardingModule module;

    public OnBoardingModule_ProvidesMigrationEmailVerificationStateRepositoryFactory(OnBoardingModule module) {
        // instanceof is false for null, so this rejects a null module when assertions are on; with
        // them off the null surfaces at get().
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public MigrationEmailVerificationStateRepository get() {
        // No caching here, so whether callers share one repository depends entirely on the module
        // or an outer scope around this factory.
        MigrationEmailVerificationStateRepository provided = module.providesMigrationEmailVerificationStateRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<MigrationEmailVerificationStateRepository> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvidesMigrationEmailVerificationStateRepositoryFactory(module);
    }

    /**
     * Returns the module's result as is, null included, unlike get().
     */
    public static MigrationEmailVerificationStateRepository proxyProvidesMigrationEmailVerificationStateRepository(OnBoardingModule instance) {
        return instance.providesMigrationEmailVerificationStateRepository();
    }
}
