/*
 * Dagger Factory for DetectionApi that hands its provider's Retrofit to
 * OnBoardingApiModule.provideDetectionApi. The provider itself is unqualified here, so whoever
 * builds this factory must pass the "http_retrofit_no_token_interceptor" binding that the module
 * asks for. Each get() fetches a Retrofit anew and creates a fresh proxy; nothing is cached.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.discovery.DetectionApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideDetectionApiFactory
        implements Factory<DetectionApi> {
    private final OnBoardingApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public OnBoardingApiModule_ProvideDetectionApiFactory(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        // Active only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public DetectionApi get() {
        DetectionApi provided = module.provideDetectionApi(retrofitProvider.get());
        // Fails fast with a NullPointerException, because a null would break the non-@Nullable
        // contract.
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<DetectionApi> create(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        return new OnBoardingApiModule_ProvideDetectionApiFactory(module, retrofitProvider);
    }

    /**
     * Proxies {@link OnBoardingApiModule#provideDetectionApi(Retrofit)}.
     */
    public static DetectionApi proxyProvideDetectionApi(
            OnBoardingApiModule instance, Retrofit retrofit) {
        // Bypasses the null check that get() applies.
        return instance.provideDetectionApi(retrofit);
    }
}
