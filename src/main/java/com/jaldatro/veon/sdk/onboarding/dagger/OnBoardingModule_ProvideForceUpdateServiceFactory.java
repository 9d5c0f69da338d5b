/*
 * Supplies ForceUpdateService to Dagger by passing a ForceUpdateApi from its provider to
 * OnBoardingModule.provideForceUpdateService. get() fetches the API and calls the module on every
 * invocation, rejecting a null service with NullPointerException. create() wraps the constructor,
 * and proxyProvideForceUpdateService calls the module with an API the caller holds.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateApi;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnBoardingModule_ProvideForceUpdateServiceFactory implements Factory<ForceUpdateService> {

    private final OnBoardingModule module;
    private final Provider<ForceUpdateApi> forceUpdateApiProvider;

    public OnBoardingModule_ProvideForceUpdateServiceFactory(OnBoardingModule module, Provider<ForceUpdateApi> forceUpdateApiProvider) {
        // instanceof also fails for null; the assert runs only with assertions enabled.
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert forceUpdateApiProvider != null;
        this.forceUpdateApiProvider = forceUpdateApiProvider;
    }

    @Override
    public ForceUpdateService get() {
        ForceUpdateService provided = module.provideForceUpdateService(forceUpdateApiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ForceUpdateService> create(OnBoardingModule module, Provider<ForceUpdateApi> forceUpdateApiProvider) {
        return new OnBoardingModule_ProvideForceUpdateServiceFactory(module, forceUpdateApiProvider);
    }

    /**
     * Unlike get(), this method has no null check, so the module's result is returned as is.
     */
    public static ForceUpdateService proxyProvideForceUpdateService(OnBoardingModule instance, ForceUpdateApi forceUpdateApi) {
        return instance.provideForceUpdateService(forceUpdateApi);
    }
}
