/*
 * Supplies the okhttp3 HttpUrl returned by ApplicationModule.provideVeonCmsApiEndpoint as an
 * injectable value. The module is called on each get(), and a NullPointerException is thrown if it
 * yields null.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class ApplicationModule_ProvideVeonCmsApiEndpointFactory implements Factory<HttpUrl> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideVeonCmsApiEndpointFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public HttpUrl get() {  
    return Preconditions.checkNotNull(
        module.provideVeonCmsApiEndpoint(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(ApplicationModule module) {
    return new ApplicationModule_ProvideVeonCmsApiEndpointFactory(module);
  }

  /**
   * Returns the module's HttpUrl without the null check applied in get().
   */
  public static HttpUrl proxyProvideVeonCmsApiEndpoint(ApplicationModule instance) {
    return instance.provideVeonCmsApiEndpoint();
  }
}
