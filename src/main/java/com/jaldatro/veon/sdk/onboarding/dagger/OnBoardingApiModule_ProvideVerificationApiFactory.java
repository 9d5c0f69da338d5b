/*
 * Produces a VerificationApi by asking the Retrofit provider for an instance and passing it to the
 * module's provideVerificationApi. Use create for a reusable factory whose get repeats this each
 * time, or the static proxy when a Retrofit is already at hand; only the factory path rejects
 * null.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.verification.VerificationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnBoardingApiModule_ProvideVerificationApiFactory
    implements Factory<VerificationApi> {
  private final OnBoardingApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public OnBoardingApiModule_ProvideVerificationApiFactory(
      OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VerificationApi get() {
    // Nothing is cached here: each get calls the module again, and a null result raises a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideVerificationApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VerificationApi> create(
      OnBoardingApiModule module, Provider<Retrofit> retrofitProvider) {
    return new OnBoardingApiModule_ProvideVerificationApiFactory(module, retrofitProvider);
  }

  public static VerificationApi proxyProvideVerificationApi(
      OnBoardingApiModule instance, Retrofit retrofit) {
    return instance.provideVerificationApi(retrofit);
  }
}
