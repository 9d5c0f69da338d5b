/*
 * Supplies a UsageDetailsApi. On each get it takes a Retrofit from its provider and passes it to
 * UsageApiModule.providesUsageDetailsApi. create wraps the constructor, and the static proxy calls
 * the module with a Retrofit the caller already has.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import com.solvarel.selfcare.usage.details.UsageDetailsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UsageApiModule_ProvidesUsageDetailsApiFactory
        implements Factory<UsageDetailsApi> {
  private final UsageApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public UsageApiModule_ProvidesUsageDetailsApiFactory(
      UsageApiModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts run only when JVM assertions are enabled. Otherwise a null module or provider
    // is accepted here and fails on the first get.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UsageDetailsApi get() {
    // A null result from the module throws with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.providesUsageDetailsApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsageDetailsApi> create(
      UsageApiModule module, Provider<Retrofit> retrofitProvider) {
    return new UsageApiModule_ProvidesUsageDetailsApiFactory(module, retrofitProvider);
  }

  /** Proxies {@link UsageApiModule#providesUsageDetailsApi(Retrofit)}. */
  public static UsageDetailsApi proxyProvidesUsageDetailsApi(
      UsageApiModule instance, Retrofit retrofit) {
    return instance.providesUsageDetailsApi(retrofit);
  }
}
