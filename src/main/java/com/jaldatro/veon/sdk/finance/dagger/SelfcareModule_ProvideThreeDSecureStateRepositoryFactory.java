/*
 * Exposes SelfcareModule.provideThreeDSecureStateRepository through two paths. get() calls it on
 * the stored module and throws a NullPointerException on a null result. The static proxy method
 * calls it on any given module.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;

import dagger.internal.Factory;

public final class SelfcareModule_ProvideThreeDSecureStateRepositoryFactory implements Factory<ThreeDSecureStateRepository> {
    private final SelfcareModule module;

    public SelfcareModule_ProvideThreeDSecureStateRepositoryFactory(SelfcareModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ThreeDSecureStateRepository get() {
        // Nothing is cached, so every get() reaches the module method again.
        ThreeDSecureStateRepository provided = module.provideThreeDSecureStateRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ThreeDSecureStateRepository> create(SelfcareModule module) {
        return new SelfcareModule_ProvideThreeDSecureStateRepositoryFactory(module);
    }

    /**
     * Unlike get(), this method returns the module's result with no null check, and it needs no
     * factory instance.
     */
    public static ThreeDSecureStateRepository proxyProvideThreeDSecureStateRepository(SelfcareModule instance) {
        return instance.provideThreeDSecureStateRepository();
    }
}
