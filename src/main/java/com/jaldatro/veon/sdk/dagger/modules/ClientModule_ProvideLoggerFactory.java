/*
 * Supplies the HttpLoggingInterceptor.Logger by calling ClientModule.provideLogger. That method
 * needs no dependencies, so the module is the only stored field.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ClientModule_ProvideLoggerFactory implements Factory<HttpLoggingInterceptor.Logger> {
  private final ClientModule module;

  public ClientModule_ProvideLoggerFactory(ClientModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor.Logger get() {
    // Each call makes the module build a new anonymous Logger. A null return throws
    // NullPointerException.
    return Preconditions.checkNotNull(
      module.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor.Logger> create(ClientModule module) {
    return new ClientModule_ProvideLoggerFactory(module);
  }

  public static HttpLoggingInterceptor.Logger proxyProvideLogger(ClientModule instance) {
    return instance.provideLogger();
  }
}
