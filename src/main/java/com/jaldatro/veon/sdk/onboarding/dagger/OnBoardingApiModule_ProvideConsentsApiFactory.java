/*
 * Dagger Factory that supplies ConsentsApi, the service the consent model classes travel through,
 * by calling OnBoardingApiModule.provideConsentsApi with a Retrofit pulled from its provider. Each
 * get() repeats both steps, because the factory holds no result; any once-per-scope behaviour
 * belongs to the code that wraps it.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideConsentsApiFactory
        implements Factory<ConsentsApi> {
    private final OnBoardingApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public OnBoardingApiModule_ProvideConsentsApiFactory(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        // These asserts are skipped unless the JVM enables assertions.
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ConsentsApi get() {
        ConsentsApi provided = module.provideConsentsApi(retrofitProvider.get());
        // Rejects a null from the module with a NullPointerException, matching the non-@Nullable
        // binding.
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ConsentsApi> create(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        return new OnBoardingApiModule_ProvideConsentsApiFactory(module, retrofitProvider);
    }

    /**
     * Proxies {@link OnBoardingApiModule#provideConsentsApi(Retrofit)}.
     */
    public static ConsentsApi proxyProvideConsentsApi(
            OnBoardingApiModule instance, Retrofit retrofit) {
        // Direct call into the module without get()'s null check.
        return instance.provideConsentsApi(retrofit);
    }
}
