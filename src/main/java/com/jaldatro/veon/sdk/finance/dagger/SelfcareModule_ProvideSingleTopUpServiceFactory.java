/*
 * Creates a SingleTopUpService from the SingleTopUpApi via
 * SelfcareModule.provideSingleTopUpService. The API is resolved only when get() runs and again on
 * every call, and a null result from the module becomes a NullPointerException.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.single.SingleTopUpApi;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfcareModule_ProvideSingleTopUpServiceFactory implements Factory<SingleTopUpService> {
    private final SelfcareModule module;
    private final Provider<SingleTopUpApi> apiProvider;

    public SelfcareModule_ProvideSingleTopUpServiceFactory(SelfcareModule module, Provider<SingleTopUpApi> apiProvider) {
        assert module != null;
        this.module = module;
        // Active only when assertions are enabled; a null provider otherwise fails at the first
        // get().
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    @Override
    public SingleTopUpService get() {
        // The API provider is asked first; if it throws, the module method is not reached.
        SingleTopUpService provided = module.provideSingleTopUpService(apiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<SingleTopUpService> create(SelfcareModule module, Provider<SingleTopUpApi> apiProvider) {
        return new SelfcareModule_ProvideSingleTopUpServiceFactory(module, apiProvider);
    }
}
