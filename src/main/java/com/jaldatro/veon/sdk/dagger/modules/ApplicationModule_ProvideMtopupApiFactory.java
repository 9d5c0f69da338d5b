/*
 * Supplies the MtopupApi by passing the module a CredentialInterceptor, drawn from
 * credentialInterceptorProvider each time get() runs, and rejecting a null result. Unlike the
 * Retrofit-based api factories here, its only input is the interceptor.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMtopupApiFactory implements Factory<MtopupApi> {
  private final ApplicationModule module;
  /**
   * Resolved lazily, once per get(), not when the factory is built.
   */
  private final Provider<CredentialInterceptor> credentialInterceptorProvider;

  public ApplicationModule_ProvideMtopupApiFactory(
      ApplicationModule module,
      Provider<CredentialInterceptor> credentialInterceptorProvider) {  
    assert module != null;
    this.module = module;
    assert credentialInterceptorProvider != null;
    this.credentialInterceptorProvider = credentialInterceptorProvider;
  }

  @Override
  public MtopupApi get() {  
    // A null api from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideMtopupApi(credentialInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MtopupApi> create(
      ApplicationModule module,
      Provider<CredentialInterceptor> credentialInterceptorProvider) {  
    return new ApplicationModule_ProvideMtopupApiFactory(module, credentialInterceptorProvider);
  }
}
