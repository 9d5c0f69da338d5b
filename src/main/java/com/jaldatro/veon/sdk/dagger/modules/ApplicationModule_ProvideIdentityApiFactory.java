/*
 * Creates the IdentityApi by giving ApplicationModule a Retrofit taken from retrofitProvider when
 * get() runs, then rejecting a null result.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideIdentityApiFactory implements Factory<IdentityApi> {
  private final ApplicationModule module;
  /**
   * Kept as a Provider, so the Retrofit used is decided at each get(), not when the factory is
   * made.
   */
  private final Provider<Retrofit> retrofitProvider;

  public ApplicationModule_ProvideIdentityApiFactory(
      ApplicationModule module, Provider<Retrofit> retrofitProvider) {  
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IdentityApi get() {  
    // The message passed to checkNotNull becomes the text of the NullPointerException.
    return Preconditions.checkNotNull(
        module.provideIdentityApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IdentityApi> create(
      ApplicationModule module, Provider<Retrofit> retrofitProvider) {  
    return new ApplicationModule_ProvideIdentityApiFactory(module, retrofitProvider);
  }
}
