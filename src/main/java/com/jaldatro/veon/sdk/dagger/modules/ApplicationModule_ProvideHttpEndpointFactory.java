/*
 * Supplies an okhttp HttpUrl from the module's provideHttpEndpoint; this factory differs from the
 * HTTPS endpoint factory only in which module method it calls.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class ApplicationModule_ProvideHttpEndpointFactory implements Factory<HttpUrl> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideHttpEndpointFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpUrl get() {  
    // A null url fails here with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideHttpEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideHttpEndpointFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideHttpEndpoint()}. */
  public static HttpUrl proxyProvideHttpEndpoint(ApplicationModule instance) {
    return instance.provideHttpEndpoint();
  }
}
