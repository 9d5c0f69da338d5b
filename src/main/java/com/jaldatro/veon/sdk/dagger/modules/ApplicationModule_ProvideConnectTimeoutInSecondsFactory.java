/*
 * Supplies the connect timeout from ApplicationModule, returned as a Long by get() to fit
 * Factory<Long> and as a primitive long by the static proxy.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideConnectTimeoutInSecondsFactory implements Factory<Long> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideConnectTimeoutInSecondsFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Long get() {  
    // No value is kept here; each get() calls the module method again.
    return Preconditions.checkNotNull(
        module.provideConnectTimeoutInSeconds(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Long> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideConnectTimeoutInSecondsFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideConnectTimeoutInSeconds()}. */
  public static long proxyProvideConnectTimeoutInSeconds(ApplicationModule instance) {
    return instance.provideConnectTimeoutInSeconds();
  }
}
