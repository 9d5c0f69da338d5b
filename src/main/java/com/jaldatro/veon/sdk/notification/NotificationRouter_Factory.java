/*
 * A Dagger factory that builds a NotificationRouter from three providers. get() asks each provider
 * again on every call, so each call constructs a new router. Whether its collaborators are shared
 * depends on how the providers scope them. create is the static entry point the graph uses to
 * obtain the factory.
 */
package com.jaldatro.veon.sdk.notification;

import com.solvarel.cms.CmsService;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationRouter_Factory implements Factory<NotificationRouter> {
  private final Provider<UserStatusRedirections> userStatusRedirectionsProvider;

  private final Provider<RalnevanNotificationsManager> notificationsManagerProvider;

  private final Provider<CmsService> cmsServiceProvider;

  public NotificationRouter_Factory(
      Provider<UserStatusRedirections> userStatusRedirectionsProvider, 
      Provider<RalnevanNotificationsManager> notificationsManagerProvider, 
      Provider<CmsService> cmsServiceProvider) {
    // These asserts run only with assertions enabled. Otherwise a null provider is accepted here
    // and fails only when get() dereferences it.
    assert userStatusRedirectionsProvider != null;
    this.userStatusRedirectionsProvider = userStatusRedirectionsProvider;
    assert notificationsManagerProvider != null;
    this.notificationsManagerProvider = notificationsManagerProvider;
    assert cmsServiceProvider != null;
    this.cmsServiceProvider = cmsServiceProvider;
  }

  @Override
  public NotificationRouter get() {
    // The arguments follow NotificationRouter's constructor order: redirections, notifications
    // manager, then CMS service.
    return new NotificationRouter(
        userStatusRedirectionsProvider.get(), notificationsManagerProvider.get(), cmsServiceProvider.get());
  }

  public static Factory<NotificationRouter> create(
      Provider<UserStatusRedirections> userStatusRedirectionsProvider, 
      Provider<RalnevanNotificationsManager> notificationsManagerProvider, 
      Provider<CmsService> cmsServiceProvider) {  
    return new NotificationRouter_Factory(
        userStatusRedirectionsProvider, notificationsManagerProvider, cmsServiceProvider);
  }
}
