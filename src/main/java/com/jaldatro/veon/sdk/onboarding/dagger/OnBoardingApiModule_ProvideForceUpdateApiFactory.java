/*
 * Supplies a ForceUpdateApi by taking a Retrofit from its provider and handing it to the module's
 * provideForceUpdateApi, rejecting a null result. Callers either build a factory through create
 * and call get, or skip the factory and call the static proxy with a Retrofit they already hold.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideForceUpdateApiFactory implements Factory<ForceUpdateApi> {
  private final OnBoardingApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public OnBoardingApiModule_ProvideForceUpdateApiFactory(
      OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ForceUpdateApi get() {
    // A Retrofit is requested on every get, so any reuse depends on the provider; a null from the
    // module throws a NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.provideForceUpdateApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ForceUpdateApi> create(
      OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
    return new OnBoardingApiModule_ProvideForceUpdateApiFactory(module, retrofitProvider);
  }

  public static ForceUpdateApi proxyProvideForceUpdateApi(
      OnBoardingApiModule instance, Retrofit retrofit) {
    return instance.provideForceUpdateApi(retrofit);
  }
}
