/*
 * Dagger Factory that produces a ChangePasswordApi through
 * OnBoardingApiModule.provideChangePasswordApi, using whatever Retrofit its provider returns.
 * Nothing is kept between calls, so every get() fetches a Retrofit and builds a new proxy; the
 * provider given must be the "retrofit_token_interceptor" binding for the module's qualifier to
 * hold.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideChangePasswordApiFactory
        implements Factory<ChangePasswordApi> {
    private final OnBoardingApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public OnBoardingApiModule_ProvideChangePasswordApiFactory(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        // Checked only with assertions enabled; otherwise a null module fails later inside get().
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ChangePasswordApi get() {
        ChangePasswordApi provided =
                module.provideChangePasswordApi(retrofitProvider.get());
        // The binding is non-@Nullable, so a null result is reported here rather than injected.
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ChangePasswordApi> create(
            OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        // Static shortcut with the same effect as calling the constructor.
        return new OnBoardingApiModule_ProvideChangePasswordApiFactory(module, retrofitProvider);
    }

    /**
     * Proxies {@link OnBoardingApiModule#provideChangePasswordApi(Retrofit)}.
     */
    public static ChangePasswordApi proxyProvideChangePasswordApi(
            OnBoardingApiModule instance, Retrofit retrofit) {
        // Unlike get(), lets a null return through unchecked.
        return instance.provideChangePasswordApi(retrofit);
    }
}
