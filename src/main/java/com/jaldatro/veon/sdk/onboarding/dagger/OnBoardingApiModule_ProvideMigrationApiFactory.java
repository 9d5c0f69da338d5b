/*
 * Supplies a MigrationApi by taking a Retrofit from its provider and passing it to the module's
 * provideMigrationApi, failing rather than returning null. A factory built through create serves
 * repeated get calls; the static proxy skips the provider and uses a Retrofit the caller already
 * holds.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.migration.italy.api.MigrationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideMigrationApiFactory implements Factory<MigrationApi> {
  private final OnBoardingApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public OnBoardingApiModule_ProvideMigrationApiFactory(
      OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MigrationApi get() {
    // Retrofit is fetched per call, so whether get returns a shared or a new instance depends on
    // the provider and the module, not on this class.
    return Preconditions.checkNotNull(
        module.provideMigrationApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MigrationApi> create(
      OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
    return new OnBoardingApiModule_ProvideMigrationApiFactory(module, retrofitProvider);
  }

  public static MigrationApi proxyProvideMigrationApi(
      OnBoardingApiModule instance, Retrofit retrofit) {
    return instance.provideMigrationApi(retrofit);
  }
}
