/*
 * Supplies the dynamic URL interceptor by resolving the WayfRepository provider and calling
 * ClientModule.provideDynamicUrlInterceptor.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ClientModule_ProvideDynamicUrlInterceptorFactory implements Factory<Interceptor> {
  private final ClientModule module;

  private final Provider<WayfRepository> wayfRepositoryProvider;

  public ClientModule_ProvideDynamicUrlInterceptorFactory(
      ClientModule module, Provider<WayfRepository> wayfRepositoryProvider) {
    // The asserts run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert wayfRepositoryProvider != null;
    this.wayfRepositoryProvider = wayfRepositoryProvider;
  }

  @Override
  public Interceptor get() {
    // The repository is fetched from its provider on each get(). A null result from the module
    // raises NullPointerException instead of entering the graph, and nothing is cached here.
    return Preconditions.checkNotNull(
      module.provideDynamicUrlInterceptor(wayfRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(
      ClientModule module, Provider<WayfRepository> wayfRepositoryProvider) {
    return new ClientModule_ProvideDynamicUrlInterceptorFactory(module, wayfRepositoryProvider);
  }

  public static Interceptor proxyProvideDynamicUrlInterceptor(
      ClientModule instance, WayfRepository wayfRepository) {
    return instance.provideDynamicUrlInterceptor(wayfRepository);
  }
}
