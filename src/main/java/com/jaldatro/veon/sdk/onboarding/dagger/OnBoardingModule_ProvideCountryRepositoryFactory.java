/*
 * Supplies CountryRepository to Dagger from OnBoardingModule.provideCountryRepository, which needs
 * an Android Context and a BuildProvider. Each get() call fetches the context first and the build
 * provider second, passes both to the module, and rejects a null result with NullPointerException.
 * create() builds the factory, and proxyProvideCountryRepository calls the module directly without
 * the null check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import android.content.Context;

import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnBoardingModule_ProvideCountryRepositoryFactory implements Factory<CountryRepository> {

    private final OnBoardingModule module;
    private final Provider<Context> contextProvider;
    /**
     * Despite its name, this field holds a Provider<BuildProvider>; calling get() on it yields the
     * BuildProvider that is passed to the module.
     */
    private final Provider<BuildProvider> buildProvider;

    public OnBoardingModule_ProvideCountryRepositoryFactory(OnBoardingModule module, Provider<Context> contextProvider, Provider<BuildProvider> buildProvider) {
        assert module instanceof OnBoardingModule;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert buildProvider != null;
        this.buildProvider = buildProvider;
    }

    @Override
    public CountryRepository get() {
        CountryRepository provided = module.provideCountryRepository(contextProvider.get(), buildProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<CountryRepository> create(OnBoardingModule module, Provider<Context> contextProvider, Provider<BuildProvider> buildProvider) {
        return new OnBoardingModule_ProvideCountryRepositoryFactory(module, contextProvider, buildProvider);
    }

    /**
     * The caller supplies the context and BuildProvider directly, and a null from the module is
     * returned as is.
     */
    public static CountryRepository proxyProvideCountryRepository(OnBoardingModule instance, Context context, BuildProvider buildProvider) {
        return instance.provideCountryRepository(context, buildProvider);
    }
}
