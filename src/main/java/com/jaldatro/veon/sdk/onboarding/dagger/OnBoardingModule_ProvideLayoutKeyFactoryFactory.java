/*
 * Supplies LayoutKeyFactory to Dagger by handing an AssociationStateRepository to
 * OnBoardingModule.provideLayoutKeyFactory. The class name ends in FactoryFactory because the
 * bound type is LayoutKeyFactory and each class here appends Factory. get() resolves the
 * repository provider on every call and throws NullPointerException on a null result. create() and
 * the static proxy method give the usual construction and direct-call routes.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.LayoutKeyFactory;
import com.jaldatro.veon.sdk.onboarding.association.AssociationStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnBoardingModule_ProvideLayoutKeyFactoryFactory implements Factory<LayoutKeyFactory> {

    private final OnBoardingModule module;
    private final Provider<AssociationStateRepository> associationStateRepositoryProvider;

    public OnBoardingModule_ProvideLayoutKeyFactoryFactory(OnBoardingModule module, Provider<AssociationStateRepository> associationStateRepositoryProvider) {
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert associationStateRepositoryProvider != null;
        this.associationStateRepositoryProvider = associationStateRepositoryProvider;
    }

    @Override
    public LayoutKeyFactory get() {
        // The repository is fetched before the module runs; if its provider throws, no
        // LayoutKeyFactory is built.
        LayoutKeyFactory provided = module.provideLayoutKeyFactory(associationStateRepositoryProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<LayoutKeyFactory> create(OnBoardingModule module, Provider<AssociationStateRepository> associationStateRepositoryProvider) {
        return new OnBoardingModule_ProvideLayoutKeyFactoryFactory(module, associationStateRepositoryProvider);
    }

    public static LayoutKeyFactory proxyProvideLayoutKeyFactory(OnBoardingModule instance,
            AssociationStateRepository associationStateRepository) {
        return instance.provideLayoutKeyFactory(associationStateRepository);
    }
}
