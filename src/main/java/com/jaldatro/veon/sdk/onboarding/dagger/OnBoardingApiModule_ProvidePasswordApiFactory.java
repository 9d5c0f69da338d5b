/*
 * Builds a PasswordApi from the Retrofit the graph provides, leaving construction to the module's
 * providePasswordApi. The factory form reads the provider lazily on each get and throws on a null
 * result; the static proxy does the same delegation without the null check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.password.PasswordApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvidePasswordApiFactory implements Factory<PasswordApi> {
  private final OnBoardingApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public OnBoardingApiModule_ProvidePasswordApiFactory(
      OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts only run when assertions are enabled; otherwise a null module or provider is
    // accepted here and fails later, inside get.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PasswordApi get() {
    return Preconditions.checkNotNull(
        module.providePasswordApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PasswordApi> create(
      OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
    return new OnBoardingApiModule_ProvidePasswordApiFactory(module, retrofitProvider);
  }

  public static PasswordApi proxyProvidePasswordApi(
      OnBoardingApiModule instance, Retrofit retrofit) {
    return instance.providePasswordApi(retrofit);
  }
}
