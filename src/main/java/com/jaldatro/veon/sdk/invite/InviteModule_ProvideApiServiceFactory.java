/*
 * Adapts InviteModule.provideApiService to Dagger's Factory interface: get() pulls a Retrofit from
 * the provider, hands it to the module and throws a NullPointerException if the module returns
 * null.
 */
package com.jaldatro.veon.sdk.invite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class InviteModule_ProvideApiServiceFactory implements Factory<InviteApiService> {
  private final InviteModule module;
  private final Provider<Retrofit> retrofitProvider;

  public InviteModule_ProvideApiServiceFactory(InviteModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public InviteApiService get() {
    // Retrofit is fetched again on each call, so whether the instance is shared depends on that
    // provider's scoping.
    return Preconditions.checkNotNull(
        module.provideApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InviteApiService> create(InviteModule module, Provider<Retrofit> retrofitProvider) {
    return new InviteModule_ProvideApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Calls the module directly with no null check.
   */
  public static InviteApiService proxyProvideApiService(InviteModule instance, Retrofit retrofit) {
    return instance.provideApiService(retrofit);
  }
}
