/*
 * Produces the WindFinanceApi by giving ApplicationModule.provideWindFinanceApi the
 * WindCredentialInterceptor obtained from credentialInterceptorProvider. The interceptor is
 * fetched again on every get(), and a null API from the module is turned into a
 * NullPointerException instead of being injected.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.retrofit.wind.WindCredentialInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideWindFinanceApiFactory implements Factory<WindFinanceApi> {
  private final ApplicationModule module;
  private final Provider<WindCredentialInterceptor> credentialInterceptorProvider;

  public ApplicationModule_ProvideWindFinanceApiFactory(ApplicationModule module,
      Provider<WindCredentialInterceptor> credentialInterceptorProvider) {  
    assert module != null;
    this.module = module;
    // This is only checked when assertions are enabled; otherwise a null provider fails on the
    // first get().
    assert credentialInterceptorProvider != null;
    this.credentialInterceptorProvider = credentialInterceptorProvider;
  }

  @Override 
  public WindFinanceApi get() {  
    return Preconditions.checkNotNull(
        module.provideWindFinanceApi(credentialInterceptorProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WindFinanceApi> create(ApplicationModule module,
      Provider<WindCredentialInterceptor> credentialInterceptorProvider) {
    return new ApplicationModule_ProvideWindFinanceApiFactory(module, credentialInterceptorProvider);
  }
}
