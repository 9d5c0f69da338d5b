/*
 * Builds the RalnevanNotificationsManager for injection by handing a Context and a CmsService to
 * ApplicationModule.provideNotificationsManager, each read from its provider. get() reads the
 * context first and the service second. It then rejects a null result with a NullPointerException
 * carrying the @Provides message. create() is a plain constructor call, and the proxy method skips
 * both the providers and the null check.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;

import com.solvarel.cms.CmsService;
import com.jaldatro.veon.sdk.notification.RalnevanNotificationsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the RalnevanNotificationsManager from a Context and a CmsService. Nothing is cached
 * between get() calls.
 */
public final class ApplicationModule_ProvideNotificationsManagerFactory implements Factory<RalnevanNotificationsManager> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<CmsService> serviceProvider;

  public ApplicationModule_ProvideNotificationsManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<CmsService> serviceProvider) {  
    // These asserts guard the fields only when assertions are enabled at runtime, so normally a
    // null argument is stored without complaint.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override 
  public RalnevanNotificationsManager get() {  
    return Preconditions.checkNotNull(
        module.provideNotificationsManager(
            contextProvider.get(), 
            serviceProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RalnevanNotificationsManager> create(ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<CmsService> serviceProvider) {
    return new ApplicationModule_ProvideNotificationsManagerFactory(
        module, 
        contextProvider, 
        serviceProvider);
  }

  /**
   * The caller supplies the Context and CmsService itself, and a null manager is returned
   * unchecked.
   */
  public static RalnevanNotificationsManager proxyProvideNotificationsManager(ApplicationModule instance,
      Context context,
      CmsService service) {
    return instance.provideNotificationsManager(context, service);
  }
}
