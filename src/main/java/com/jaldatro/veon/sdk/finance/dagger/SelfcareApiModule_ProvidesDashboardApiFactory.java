/*
 * Supplies DashboardApi objects for injection by passing a Retrofit taken from retrofitProvider
 * into SelfcareApiModule.providesDashboardApi, and throws a NullPointerException with the message
 * below if that method returns null.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.selfcare.dashboard.DashboardApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SelfcareApiModule_ProvidesDashboardApiFactory implements Factory<DashboardApi> {
  private final SelfcareApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public SelfcareApiModule_ProvidesDashboardApiFactory(SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored, and the failure shows up later as an exception inside get.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DashboardApi get() {  
    return Preconditions.checkNotNull(
        module.providesDashboardApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DashboardApi> create(SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {  
    return new SelfcareApiModule_ProvidesDashboardApiFactory(module, retrofitProvider);
  }
}
