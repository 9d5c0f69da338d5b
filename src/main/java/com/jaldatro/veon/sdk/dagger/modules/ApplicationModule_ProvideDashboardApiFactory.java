/*
 * Creates the DashboardApi by passing a Retrofit instance, fetched from retrofitProvider on each
 * get(), to ApplicationModule, then null-checks the result.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.selfcare.dashboard.DashboardApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideDashboardApiFactory implements Factory<DashboardApi> {
  private final ApplicationModule module;
  /**
   * Held as a Provider rather than a Retrofit, so the instance is resolved only when get() runs,
   * not when the factory is built.
   */
  private final Provider<Retrofit> retrofitProvider;

  public ApplicationModule_ProvideDashboardApiFactory(ApplicationModule module, Provider<Retrofit> retrofitProvider) {  
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DashboardApi get() {  
    return Preconditions.checkNotNull(
        module.provideDashboardApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DashboardApi> create(ApplicationModule module, Provider<Retrofit> retrofitProvider) {  
    return new ApplicationModule_ProvideDashboardApiFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApplicationModule#provideDashboardApi(Retrofit)}. */
  public static DashboardApi proxyProvideDashboardApi(ApplicationModule instance, Retrofit retrofit) {
    // Uses a Retrofit supplied by the caller and skips both the provider lookup and the null
    // check.
    return instance.provideDashboardApi(retrofit);
  }
}
