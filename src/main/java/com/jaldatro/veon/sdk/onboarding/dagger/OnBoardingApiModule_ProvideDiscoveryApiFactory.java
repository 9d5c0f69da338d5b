/*
 * Dagger Factory that builds a DiscoveryApi by giving the Retrofit from its provider to
 * OnBoardingApiModule.provideDiscoveryApi. No value is stored: each get() goes back to the
 * provider and the module, so two calls yield two proxies unless something above this factory
 * caches the result.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideDiscoveryApiFactory
        implements Factory<DiscoveryApi> {
    private final OnBoardingApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public OnBoardingApiModule_ProvideDiscoveryApiFactory(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        // Holds only when the JVM runs with assertions enabled; a null otherwise shows up in
        // get().
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public DiscoveryApi get() {
        DiscoveryApi provided = module.provideDiscoveryApi(retrofitProvider.get());
        // Turns a null from the module into a NullPointerException, since the method is not
        // @Nullable.
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<DiscoveryApi> create(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        return new OnBoardingApiModule_ProvideDiscoveryApiFactory(module, retrofitProvider);
    }

    /**
     * Proxies {@link OnBoardingApiModule#provideDiscoveryApi(Retrofit)}.
     */
    public static DiscoveryApi proxyProvideDiscoveryApi(
            OnBoardingApiModule instance, Retrofit retrofit) {
        // Calls the module directly and skips get()'s null check.
        return instance.provideDiscoveryApi(retrofit);
    }
}
