/*
 * Produces MsisdnValidator objects for Dagger by handing a BuildProvider to
 * OnBoardingModule.provideMsisdnValidator and refusing a null result.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.onboarding.discovery.MsisdnValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a MsisdnValidator from the BuildProvider on every get().
 */
public final class OnBoardingModule_ProvideMsisdnValidatorFactory implements Factory<MsisdnValidator> {

    private final OnBoardingModule module;
    /**
     * A Provider of BuildProvider, hence the doubled name; it is queried on each get(), not once
     * at construction.
     */
    private final Provider<BuildProvider> buildProviderProvider;

    public OnBoardingModule_ProvideMsisdnValidatorFactory(OnBoardingModule module, Provider<BuildProvider> buildProviderProvider) {
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert buildProviderProvider != null;
        this.buildProviderProvider = buildProviderProvider;
    }

    @Override
    public MsisdnValidator get() {
        // Whether get() returns a different validator each time depends on the module method,
        // since this factory keeps no instance.
        MsisdnValidator provided = module.provideMsisdnValidator(buildProviderProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<MsisdnValidator> create(OnBoardingModule module, Provider<BuildProvider> buildProviderProvider) {
        return new OnBoardingModule_ProvideMsisdnValidatorFactory(module, buildProviderProvider);
    }

    /**
     * Static path used without a Factory instance; it skips the null check, so a null from the
     * module is returned as is.
     */
    public static MsisdnValidator proxyProvideMsisdnValidator(OnBoardingModule instance, BuildProvider buildProvider) {
        return instance.provideMsisdnValidator(buildProvider);
    }
}
