/*
 * Supplies DiscoveryStateRepository to Dagger from the argument-free
 * OnBoardingModule.provideDiscoveryStateRepository. The factory holds only the module. get() calls
 * it each time and throws NullPointerException if it returns null, while
 * proxyProvideDiscoveryStateRepository makes the same call without that check. Whether callers
 * share one repository is decided by the module or component, not here.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryStateRepository;

import dagger.internal.Factory;

public final class OnBoardingModule_ProvideDiscoveryStateRepositoryFactory implements Factory<DiscoveryStateRepository> {

    private final OnBoardingModule module;

    public OnBoardingModule_ProvideDiscoveryStateRepositoryFactory(OnBoardingModule module) {
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public DiscoveryStateRepository get() {
        DiscoveryStateRepository provided = module.provideDiscoveryStateRepository();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<DiscoveryStateRepository> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvideDiscoveryStateRepositoryFactory(module);
    }

    public static DiscoveryStateRepository proxyProvideDiscoveryStateRepository(OnBoardingModule instance) {
        return instance.provideDiscoveryStateRepository();
    }
}
