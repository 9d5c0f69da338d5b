/*
 * Provides the read timeout in seconds from ApplicationModule.provideReadTimeoutInSeconds as a
 * boxed Long, with get() calling the module each time.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideReadTimeoutInSecondsFactory implements Factory<Long> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideReadTimeoutInSecondsFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public Long get() {  
    return Preconditions.checkNotNull(
        module.provideReadTimeoutInSeconds(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Long> create(ApplicationModule module) {
    return new ApplicationModule_ProvideReadTimeoutInSecondsFactory(module);
  }

  /**
   * Returns a primitive long instead of the boxed Long of get(), reading the module's value
   * directly without the null check.
   */
  public static long proxyProvideReadTimeoutInSeconds(ApplicationModule instance) {
    return instance.provideReadTimeoutInSeconds();
  }
}
