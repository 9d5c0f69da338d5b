/*
 * Supplies the Retrofit call adapter factory from ApiModule's provideRxJavaCallAdapterFactory, one
 * module call per get.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

public final class ApiModule_ProvideRxJavaCallAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  private final ApiModule module;

  public ApiModule_ProvideRxJavaCallAdapterFactoryFactory(ApiModule module) {
    assert module != null;
    this.module = module;

  }

  @Override
  public CallAdapter.Factory get() {
    // A null result throws with the message below instead of being passed on to whatever asked for
    // it.
    return Preconditions.checkNotNull(
        module.provideRxJavaCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CallAdapter.Factory> create(ApiModule module) {
    return new ApiModule_ProvideRxJavaCallAdapterFactoryFactory(module);
  }

  /**
   * Bypasses the null check and returns the module's value unchanged.
   */
  public static CallAdapter.Factory proxyProvideRxJavaCallAdapterFactory(ApiModule instance) {
    return instance.provideRxJavaCallAdapterFactory();
  }
}
