/*
 * Supplies the HttpUrl returned by the module's provideHttpsEndpoint, null-checked on every get();
 * the static proxy returns the same url without that check.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class ApplicationModule_ProvideHttpsEndpointFactory implements Factory<HttpUrl> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideHttpsEndpointFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpUrl get() {  
    // Nothing is stored here; the module method runs again on each call.
    return Preconditions.checkNotNull(
        module.provideHttpsEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideHttpsEndpointFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideHttpsEndpoint()}. */
  public static HttpUrl proxyProvideHttpsEndpoint(ApplicationModule instance) {
    return instance.provideHttpsEndpoint();
  }
}
