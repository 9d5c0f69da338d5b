/*
 * Bridges OnBoardingApiModule.provideAccountApi into Dagger: each get() fetches a Retrofit, lets
 * the module build the AccountApi from it, and rejects a null result.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.account.AccountApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Factory that supplies AccountApi by way of OnBoardingApiModule.provideAccountApi.
 */
public final class OnBoardingApiModule_ProvideAccountApiFactory implements Factory<AccountApi> {

    private final OnBoardingApiModule module;
    private final Provider<Retrofit> retrofitProvider;

    public OnBoardingApiModule_ProvideAccountApiFactory(OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        // instanceof is false for null, so this assertion also rejects a null module, but only
        // when assertions are enabled.
        assert module instanceof OnBoardingApiModule;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public AccountApi get() {
        AccountApi provided = module.provideAccountApi(retrofitProvider.get());
        // Explicit null check in place of Preconditions.checkNotNull; a null from the module
        // surfaces here rather than at the injection site.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AccountApi> create(OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
        return new OnBoardingApiModule_ProvideAccountApiFactory(module, retrofitProvider);
    }

    public static AccountApi proxyProvideAccountApi(OnBoardingApiModule instance, Retrofit retrofit) {
        return instance.provideAccountApi(retrofit);
    }
}
