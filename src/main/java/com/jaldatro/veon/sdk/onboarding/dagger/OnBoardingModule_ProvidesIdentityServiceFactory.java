/*
 * Exposes OnBoardingModule.providesIdentityService to Dagger as a Factory of IdentityService,
 * storing only the module.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;

import dagger.internal.Factory;

/**
 * There are no dependencies. Each get() asks the module, which hands out the IdentityService instance.
 */
public final class OnBoardingModule_ProvidesIdentityServiceFactory implements Factory<IdentityService> {

    private final OnBoardingModule module;

    public OnBoardingModule_ProvidesIdentityServiceFactory(OnBoardingModule module) {
        // A null module fails this instanceof assertion when assertions are on, and otherwise
        // throws at the first get().
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public IdentityService get() {
        // The factory keeps no copy; each get() returns what the module returns at that call, and
        // a null result becomes a NullPointerException.
        IdentityService provided = module.providesIdentityService();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<IdentityService> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvidesIdentityServiceFactory(module);
    }

    public static IdentityService proxyProvidesIdentityService(OnBoardingModule instance) {
        return instance.providesIdentityService();
    }
}
