/*
 * Dagger members injector for VeonSdkActivity. It holds one Provider per injected field, and
 * injectMembers takes a value from each and writes it into the activity's package-private fields.
 * Each static inject method does the same for a single field, using a provider passed in.
 */
package com.jaldatro.veon.sdk;

import com.jaldatro.veon.sdk.notification.NotificationRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VeonSdkActivity_MembersInjector
    implements MembersInjector<VeonSdkActivity> {
  private final Provider<LayoutKeyFactory> mLayoutKeyFactoryProvider;
  private final Provider<NotificationRouter> mNotificationRouterProvider;

  public VeonSdkActivity_MembersInjector(
      Provider<LayoutKeyFactory> mLayoutKeyFactoryProvider,
      Provider<NotificationRouter> mNotificationRouterProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and surfaces as a NullPointerException when injectMembers calls get().
    assert mLayoutKeyFactoryProvider != null;
    this.mLayoutKeyFactoryProvider = mLayoutKeyFactoryProvider;
    assert mNotificationRouterProvider != null;
    this.mNotificationRouterProvider = mNotificationRouterProvider;
  }

  public static MembersInjector<VeonSdkActivity> create(
      Provider<LayoutKeyFactory> mLayoutKeyFactoryProvider,
      Provider<NotificationRouter> mNotificationRouterProvider) {
    return new VeonSdkActivity_MembersInjector(
        mLayoutKeyFactoryProvider, mNotificationRouterProvider);
  }

  @Override
  public void injectMembers(VeonSdkActivity instance) {
    // A null instance is rejected up front with an explicit message, before any field assignment
    // is tried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection, so whether two activities share one LayoutKeyFactory or
    // NotificationRouter depends on how the providers are bound.
    instance.mLayoutKeyFactory = mLayoutKeyFactoryProvider.get();
    instance.mNotificationRouter = mNotificationRouterProvider.get();
  }

  public static void injectMLayoutKeyFactory(
      VeonSdkActivity instance, Provider<LayoutKeyFactory> mLayoutKeyFactoryProvider) {
    instance.mLayoutKeyFactory = mLayoutKeyFactoryProvider.get();
  }

  public static void injectMNotificationRouter(
      VeonSdkActivity instance, Provider<NotificationRouter> mNotificationRouterProvider) {
    instance.mNotificationRouter = mNotificationRouterProvider.get();
  }
}
