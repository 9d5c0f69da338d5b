/*
 * Exposes SelfcareModule.provideSingleTopUpThreeDSecureStateRepository through two paths. get()
 * calls it and throws a NullPointerException on a null result. The static proxy method calls it on
 * a supplied module and returns whatever comes back.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureStateRepository;

import dagger.internal.Factory;

public final class SelfcareModule_ProvideSingleTopUpThreeDSecureStateRepositoryFactory implements Factory<SingleTopUpThreeDSecureStateRepository> {
    private final SelfcareModule module;

    public SelfcareModule_ProvideSingleTopUpThreeDSecureStateRepositoryFactory(SelfcareModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SingleTopUpThreeDSecureStateRepository get() {
        // Each get() calls the module again, so one shared repository exists only if the module
        // itself returns the same object.
        SingleTopUpThreeDSecureStateRepository provided = module.provideSingleTopUpThreeDSecureStateRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<SingleTopUpThreeDSecureStateRepository> create(SelfcareModule module) {
        return new SelfcareModule_ProvideSingleTopUpThreeDSecureStateRepositoryFactory(module);
    }

    /**
     * Unlike get(), this path has no null check and needs no factory instance, only a module.
     */
    public static SingleTopUpThreeDSecureStateRepository proxyProvideSingleTopUpThreeDSecureStateRepository(SelfcareModule instance) {
        return instance.provideSingleTopUpThreeDSecureStateRepository();
    }
}
