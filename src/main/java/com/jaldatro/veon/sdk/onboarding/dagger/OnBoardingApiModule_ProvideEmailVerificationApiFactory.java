/*
 * Dagger Factory that supplies an EmailVerificationApi by calling
 * OnBoardingApiModule.provideEmailVerificationApi with a Retrofit taken from its provider. The
 * factory keeps no instance, so each get() makes a new provider call and a new proxy; keeping one
 * per @OnBoarding scope is left to whatever wraps it, and the provider passed in must match the
 * module's "retrofit_token_interceptor" qualifier.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.password.EmailVerificationApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideEmailVerificationApiFactory
        implements Factory<EmailVerificationApi> {
    private final OnBoardingApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public OnBoardingApiModule_ProvideEmailVerificationApiFactory(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        // These checks take effect only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public EmailVerificationApi get() {
        EmailVerificationApi provided =
                module.provideEmailVerificationApi(retrofitProvider.get());
        // Throws a NullPointerException right away instead of injecting null into a non-@Nullable
        // binding.
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<EmailVerificationApi> create(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        return new OnBoardingApiModule_ProvideEmailVerificationApiFactory(module, retrofitProvider);
    }

    /**
     * Proxies {@link OnBoardingApiModule#provideEmailVerificationApi(Retrofit)}.
     */
    public static EmailVerificationApi proxyProvideEmailVerificationApi(
            OnBoardingApiModule instance, Retrofit retrofit) {
        // Returns the module's result unchecked, unlike get().
        return instance.provideEmailVerificationApi(retrofit);
    }
}
