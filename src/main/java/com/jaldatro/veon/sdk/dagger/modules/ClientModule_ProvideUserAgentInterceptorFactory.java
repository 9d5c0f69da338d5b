/*
 * Builds the OkHttp user agent interceptor from ClientModule, passing it the Context its provider
 * yields at each get.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ClientModule_ProvideUserAgentInterceptorFactory implements Factory<Interceptor> {
  private final ClientModule module;
  /**
   * Asked for a Context only when get runs, never at construction.
   */
  private final Provider<Context> contextProvider;

  /**
   * Null arguments are only caught here when assertions are on.
   */
  public ClientModule_ProvideUserAgentInterceptorFactory(ClientModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Interceptor get() {
    // The Context is resolved first, then the module is called; a null interceptor throws with the
    // message below.
    return Preconditions.checkNotNull(
        module.provideUserAgentInterceptor(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(ClientModule module, Provider<Context> contextProvider) {
    return new ClientModule_ProvideUserAgentInterceptorFactory(module, contextProvider);
  }

  /**
   * Lets a caller pass its own Context straight to the module, with no null check on the result.
   */
  public static Interceptor proxyProvideUserAgentInterceptor(ClientModule instance, Context context) {
    return instance.provideUserAgentInterceptor(context);
  }
}
