/*
 * Builds the OkHttp language interceptor by handing ClientModule the Context from its provider on
 * each get.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ClientModule_ProvideLanguageInterceptorFactory implements Factory<Interceptor> {
  private final ClientModule module;
  /**
   * Resolved only inside get, so the Context is fetched once for each interceptor built.
   */
  private final Provider<Context> appContextProvider;

  /**
   * The asserts guard against null arguments only when assertions are enabled.
   */
  public ClientModule_ProvideLanguageInterceptorFactory(ClientModule module, Provider<Context> appContextProvider) {
    assert module != null;
    this.module = module;
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Interceptor get() {
    // A null interceptor from the module throws here with the message below.
    return Preconditions.checkNotNull(
        module.provideLanguageInterceptor(appContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(ClientModule module, Provider<Context> appContextProvider) {
    return new ClientModule_ProvideLanguageInterceptorFactory(module, appContextProvider);
  }

  /**
   * Same module call on a Context the caller supplies, without the null check.
   */
  public static Interceptor proxyProvideLanguageInterceptor(ClientModule instance, Context appContext) {
    return instance.provideLanguageInterceptor(appContext);
  }
}
