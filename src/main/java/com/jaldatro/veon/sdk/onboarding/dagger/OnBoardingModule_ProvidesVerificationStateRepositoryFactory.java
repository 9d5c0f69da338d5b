/*
 * Adapts the module's providesVerificationStateRepository method to Dagger's Provider interface.
 * get() pulls a DataPersistence, passes it to the module and refuses a null result. create() is
 * what wiring code calls to obtain the factory, and the static proxy invokes the module method
 * directly without the null check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the VerificationStateRepository over DataPersistence on every get().
 */
public final class OnBoardingModule_ProvidesVerificationStateRepositoryFactory implements Factory<VerificationStateRepository> {

    private final OnBoardingModule module;
    private final Provider<DataPersistence> dataPersistenceProvider;

    public OnBoardingModule_ProvidesVerificationStateRepositoryFactory(OnBoardingModule module, Provider<DataPersistence> dataPersistenceProvider) {
        // An instanceof test is false only for null, so with assertions enabled this rejects a
        // null module. With assertions off, a null module surfaces as a NullPointerException in
        // get().
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert dataPersistenceProvider != null;
        this.dataPersistenceProvider = dataPersistenceProvider;
    }

    @Override
    public VerificationStateRepository get() {
        VerificationStateRepository provided = module.providesVerificationStateRepository(dataPersistenceProvider.get());
        // A null from the module breaks the binding's non-null contract, so it fails here with the
        // cause named, not later inside a consumer.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<VerificationStateRepository> create(OnBoardingModule module, Provider<DataPersistence> dataPersistenceProvider) {
        return new OnBoardingModule_ProvidesVerificationStateRepositoryFactory(module, dataPersistenceProvider);
    }

    public static VerificationStateRepository proxyProvidesVerificationStateRepository(OnBoardingModule instance, DataPersistence dataPersistence) {
        return instance.providesVerificationStateRepository(dataPersistence);
    }
}
