/*
 * Dagger Factory that yields an AssociationApi by passing the Retrofit from its provider to
 * OnBoardingApiModule.provideAssociationApi. It does no caching of its own: each get() asks the
 * provider again and calls the module again, so reuse within the scope must come from whatever
 * wraps this factory.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideAssociationApiFactory
        implements Factory<AssociationApi> {
    private final OnBoardingApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public OnBoardingApiModule_ProvideAssociationApiFactory(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        // A plain assert runs only when assertions are enabled, so a null here usually slips
        // through until get() dereferences it.
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public AssociationApi get() {
        AssociationApi provided =
                module.provideAssociationApi(retrofitProvider.get());
        // A null from the module becomes an immediate NullPointerException, since the binding is
        // not marked @Nullable.
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AssociationApi> create(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        return new OnBoardingApiModule_ProvideAssociationApiFactory(
                module, retrofitProvider);
    }

    /**
     * Proxies {@link OnBoardingApiModule#provideAssociationApi(Retrofit)}.
     */
    public static AssociationApi proxyProvideAssociationApi(
            OnBoardingApiModule instance, Retrofit retrofit) {
        // Calls the module directly and skips the null check that get() performs.
        return instance.provideAssociationApi(retrofit);
    }
}
