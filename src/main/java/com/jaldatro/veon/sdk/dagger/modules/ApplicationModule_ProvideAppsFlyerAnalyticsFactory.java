/*
 * Supplies the analytics object from ApplicationModule: the constructor, or create(), captures the
 * module, and get() calls its provide method and passes the result through a null check.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideAppsFlyerAnalyticsFactory implements Factory<AppsFlyerAnalytics> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAppsFlyerAnalyticsFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AppsFlyerAnalytics get() {  
    return Preconditions.checkNotNull(
        module.provideAppsFlyerAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppsFlyerAnalytics> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideAppsFlyerAnalyticsFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideAppsFlyerAnalytics()}. */
  public static AppsFlyerAnalytics proxyProvideAppsFlyerAnalytics(ApplicationModule instance) {
    // Called directly, this skips the null check in get(), so a null from the module reaches the
    // caller.
    return instance.provideAppsFlyerAnalytics();
  }
}
