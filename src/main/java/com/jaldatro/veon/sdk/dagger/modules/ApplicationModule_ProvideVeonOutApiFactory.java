/*
 * Builds the VeonOutApi by passing the Retrofit instance from retrofitProvider to
 * ApplicationModule.provideVeonOutApi. get() fetches the Retrofit object before each module call,
 * so whether one Retrofit is shared depends on that provider. A null API from the module raises a
 * NullPointerException.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideVeonOutApiFactory implements Factory<VeonOutApi> {
  private final ApplicationModule module;
  private final Provider<Retrofit> retrofitProvider;

  public ApplicationModule_ProvideVeonOutApiFactory(ApplicationModule module, Provider<Retrofit> retrofitProvider) {  
    assert module != null;
    this.module = module;
    // This is checked only with assertions enabled; otherwise a null provider fails at the first
    // get().
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override 
  public VeonOutApi get() {  
    return Preconditions.checkNotNull(
        module.provideVeonOutApi(retrofitProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VeonOutApi> create(ApplicationModule module, Provider<Retrofit> retrofitProvider) {
    return new ApplicationModule_ProvideVeonOutApiFactory(module, retrofitProvider);
  }
}
