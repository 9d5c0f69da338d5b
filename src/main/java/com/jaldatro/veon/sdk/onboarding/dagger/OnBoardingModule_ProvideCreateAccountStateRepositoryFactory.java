/*
 * Supplies CreateAccountStateRepository to Dagger from the argument-free
 * OnBoardingModule.provideCreateAccountStateRepository, so the module is the factory's only state.
 * get() asks the module on every call and throws NullPointerException on a null result.
 * proxyProvideCreateAccountStateRepository asks the module without that check. Whether callers
 * share one repository instance is up to the module or component, not this class.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.account.CreateAccountStateRepository;

import dagger.internal.Factory;

public final class OnBoardingModule_ProvideCreateAccountStateRepositoryFactory implements Factory<CreateAccountStateRepository> {

    private final OnBoardingModule module;

    public OnBoardingModule_ProvideCreateAccountStateRepositoryFactory(OnBoardingModule module) {
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public CreateAccountStateRepository get() {
        CreateAccountStateRepository provided = module.provideCreateAccountStateRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<CreateAccountStateRepository> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvideCreateAccountStateRepositoryFactory(module);
    }

    public static CreateAccountStateRepository proxyProvideCreateAccountStateRepository(OnBoardingModule instance) {
        return instance.provideCreateAccountStateRepository();
    }
}
