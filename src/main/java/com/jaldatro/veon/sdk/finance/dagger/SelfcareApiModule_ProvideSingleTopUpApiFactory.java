/*
 * Builds SingleTopUpApi objects on demand: each get resolves Retrofit, calls provideSingleTopUpApi
 * and rejects a null result. create wraps the constructor for callers wiring the graph.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.single.SingleTopUpApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SelfcareApiModule_ProvideSingleTopUpApiFactory implements Factory<SingleTopUpApi> {

  private final SelfcareApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SelfcareApiModule_ProvideSingleTopUpApiFactory(
      SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {
    // Ignored unless assertions are enabled, so a null module is otherwise caught only on the
    // first get.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SingleTopUpApi get() {
    return Preconditions.checkNotNull(
        module.provideSingleTopUpApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SingleTopUpApi> create(
      SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SelfcareApiModule_ProvideSingleTopUpApiFactory(module, retrofitProvider);
  }
}
