/*
 * Supplies ConsentsRepository to Dagger from OnBoardingModule.provideConsentsRepository. That
 * method takes no arguments, so the factory holds only the module. get() calls the module each
 * time and turns a null result into a NullPointerException, while proxyProvideConsentsRepository
 * calls the same module method without that check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;

import dagger.internal.Factory;

public final class OnBoardingModule_ProvideConsentsRepositoryFactory implements Factory<ConsentsRepository> {

    private final OnBoardingModule module;

    public OnBoardingModule_ProvideConsentsRepositoryFactory(OnBoardingModule module) {
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public ConsentsRepository get() {
        ConsentsRepository provided = module.provideConsentsRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ConsentsRepository> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvideConsentsRepositoryFactory(module);
    }

    public static ConsentsRepository proxyProvideConsentsRepository(OnBoardingModule instance) {
        return instance.provideConsentsRepository();
    }
}
