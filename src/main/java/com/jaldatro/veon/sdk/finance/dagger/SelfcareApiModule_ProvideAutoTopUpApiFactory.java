/*
 * Supplies the AutoTopUpApi binding by asking SelfcareApiModule for a new instance on every get,
 * with a Retrofit taken from the provider at that moment. A null result from the module is
 * rejected with a NullPointerException. create is the static entry point that pairs a module with
 * its Retrofit provider.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.auto.AutoTopUpApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SelfcareApiModule_ProvideAutoTopUpApiFactory implements Factory<AutoTopUpApi> {

  private final SelfcareApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SelfcareApiModule_ProvideAutoTopUpApiFactory(
      SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // unchecked.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AutoTopUpApi get() {
    return Preconditions.checkNotNull(
        module.provideAutoTopUpApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AutoTopUpApi> create(
      SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SelfcareApiModule_ProvideAutoTopUpApiFactory(module, retrofitProvider);
  }
}
