/*
 * Supplies a NotificationRouter by asking ApplicationModule.provideNotificationRouter for one. The
 * module receives a UserStatusRedirections, a RalnevanNotificationsManager and a CmsService, each
 * drawn from its own injected provider. The static create method builds the factory from those
 * providers. Each get() resolves the three providers in that order, so any caching is left to the
 * providers and the module. A null router from the module ends in a NullPointerException instead
 * of being handed on, while the proxy method calls the module directly with already-built
 * instances.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.solvarel.cms.CmsService;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.notification.NotificationRouter;
import com.jaldatro.veon.sdk.notification.RalnevanNotificationsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNotificationRouterFactory implements Factory<NotificationRouter> {
  private final ApplicationModule module;
  private final Provider<UserStatusRedirections> userStatusRedirectionsProvider;
  private final Provider<RalnevanNotificationsManager> notificationsManagerProvider;
  private final Provider<CmsService> cmsServiceProvider;

  public ApplicationModule_ProvideNotificationRouterFactory(ApplicationModule module,
      Provider<UserStatusRedirections> userStatusRedirectionsProvider,
      Provider<RalnevanNotificationsManager> notificationsManagerProvider,
      Provider<CmsService> cmsServiceProvider) {  
    // The asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored here and fails later with a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert userStatusRedirectionsProvider != null;
    this.userStatusRedirectionsProvider = userStatusRedirectionsProvider;
    assert notificationsManagerProvider != null;
    this.notificationsManagerProvider = notificationsManagerProvider;
    assert cmsServiceProvider != null;
    this.cmsServiceProvider = cmsServiceProvider;
  }

  @Override 
  public NotificationRouter get() {  
    return Preconditions.checkNotNull(
        module.provideNotificationRouter(
            userStatusRedirectionsProvider.get(),
            notificationsManagerProvider.get(),
            cmsServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationRouter> create(ApplicationModule module,
      Provider<UserStatusRedirections> userStatusRedirectionsProvider,
      Provider<RalnevanNotificationsManager> notificationsManagerProvider,
      Provider<CmsService> cmsServiceProvider) {
    return new ApplicationModule_ProvideNotificationRouterFactory(
        module, 
        userStatusRedirectionsProvider, 
        notificationsManagerProvider, 
        cmsServiceProvider);
  }

  /**
   * Unlike get(), this returns the module's result as is, so a null router is not caught here.
   */
  public static NotificationRouter proxyProvideNotificationRouter(ApplicationModule instance,
      UserStatusRedirections userStatusRedirections,
      RalnevanNotificationsManager notificationsManager,
      CmsService cmsService) {
    return instance.provideNotificationRouter(userStatusRedirections, notificationsManager, cmsService);
  }
}
