/*
 * Feeds OnBoardingModule.providesIdentityRepositoryFacade into Dagger: get() fetches an
 * IdentityRepository from its provider, hands it to the module and throws NullPointerException if
 * the module returns null.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Wraps the IdentityRepository from its provider in a new facade on every get().
 */
public final class OnBoardingModule_ProvidesIdentityRepositoryFacadeFactory implements Factory<IdentityRepositoryFacade> {

    private final OnBoardingModule module;
    /**
     * Asked on every get(); whether facades built on successive calls share one IdentityRepository
     * depends on this provider returning the same instance.
     */
    private final Provider<IdentityRepository> identityRepositoryProvider;

    public OnBoardingModule_ProvidesIdentityRepositoryFacadeFactory(OnBoardingModule module, Provider<IdentityRepository> identityRepositoryProvider) {
        // Assertions check the module and provider only when enabled.
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert identityRepositoryProvider != null;
        this.identityRepositoryProvider = identityRepositoryProvider;
    }

    @Override
    public IdentityRepositoryFacade get() {
        // The provider call happens first, so an exception there stops get() before the module
        // runs.
        IdentityRepositoryFacade provided = module.providesIdentityRepositoryFacade(identityRepositoryProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<IdentityRepositoryFacade> create(OnBoardingModule module, Provider<IdentityRepository> identityRepositoryProvider) {
        return new OnBoardingModule_ProvidesIdentityRepositoryFacadeFactory(module, identityRepositoryProvider);
    }

    /**
     * Bypasses the provider and the null check.
     */
    public static IdentityRepositoryFacade proxyProvidesIdentityRepositoryFacade(OnBoardingModule instance, IdentityRepository identityRepository) {
        return instance.providesIdentityRepositoryFacade(identityRepository);
    }
}
