/*
 * Supplies the HttpLoggingInterceptor by taking a Logger from its provider and passing it to
 * ClientModule.provideHttpLoggingInterceptor, which sets BODY level.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ClientModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final ClientModule module;

  private final Provider<HttpLoggingInterceptor.Logger> loggerProvider;

  public ClientModule_ProvideHttpLoggingInterceptorFactory(
      ClientModule module, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    assert module != null;
    this.module = module;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // The logger comes from the injected provider rather than from a direct call to provideLogger,
    // so whatever Logger binding the graph holds is used. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
      module.provideHttpLoggingInterceptor(loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor> create(
      ClientModule module, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    return new ClientModule_ProvideHttpLoggingInterceptorFactory(module, loggerProvider);
  }

  public static HttpLoggingInterceptor proxyProvideHttpLoggingInterceptor(
      ClientModule instance, HttpLoggingInterceptor.Logger logger) {
    // Calls the module with a logger that is already resolved, skipping the provider lookup and
    // the null check.
    return instance.provideHttpLoggingInterceptor(logger);
  }
}
