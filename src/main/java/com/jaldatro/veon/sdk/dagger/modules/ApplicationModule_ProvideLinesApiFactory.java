/*
 * Supplies the LineApi by handing the module a Retrofit pulled from retrofitProvider, with a null
 * check in get() and none in the static proxy.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.solvarel.veon.common.lines.LineApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideLinesApiFactory implements Factory<LineApi> {
  private final ApplicationModule module;
  private final Provider<Retrofit> retrofitProvider;

  public ApplicationModule_ProvideLinesApiFactory(
      ApplicationModule module, Provider<Retrofit> retrofitProvider) {  
    // Active only with JVM assertions on; with them off, a null module or provider is kept and
    // fails later.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LineApi get() {  
    return Preconditions.checkNotNull(
        module.provideLinesApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LineApi> create(
      ApplicationModule module, Provider<Retrofit> retrofitProvider) {  
    return new ApplicationModule_ProvideLinesApiFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApplicationModule#provideLinesApi(Retrofit)}. */
  public static LineApi proxyProvideLinesApi(ApplicationModule instance, Retrofit retrofit) {
    // Bypasses retrofitProvider and the null check, using the Retrofit the caller passes.
    return instance.provideLinesApi(retrofit);
  }
}
