/*
 * Fills the three injected fields of MySubscriptionsLayout from Dagger providers when the
 * subscriptions component injects the layout during onAttachedToWindow. It keeps one Provider per
 * field and calls get() on each at every injection. Whether the layout receives a shared or a
 * fresh instance therefore depends on how each provider is bound. The static methods set a single
 * field from a given provider.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription.MySubscriptionsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MySubscriptionsLayout_MembersInjector implements MembersInjector<MySubscriptionsLayout> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<MySubscriptionsPresenter> mMySubscriptionsPresenterProvider;

  public MySubscriptionsLayout_MembersInjector(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<MySubscriptionsPresenter> mMySubscriptionsPresenterProvider) {  
    // These asserts run only when JVM assertions are enabled. Otherwise a null provider fails
    // later, when injectMembers calls get() on it.
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
    assert mMySubscriptionsPresenterProvider != null;
    this.mMySubscriptionsPresenterProvider = mMySubscriptionsPresenterProvider;
  }

  /**
   * Factory that wraps the constructor with the same three providers.
   */
  public static MembersInjector<MySubscriptionsLayout> create(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<MySubscriptionsPresenter> mMySubscriptionsPresenterProvider) {  
      return new MySubscriptionsLayout_MembersInjector(mIdentityRepositoryProvider, mOpcoPartnerFactoryProvider, mMySubscriptionsPresenterProvider);
  }

  @Override
  public void injectMembers(MySubscriptionsLayout instance) {
    // A null layout fails with a NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because the target fields are package-private and this class is in
    // the same package.
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
    instance.mMySubscriptionsPresenter = mMySubscriptionsPresenterProvider.get();
  }

  /**
   * Sets only the identity repository. Like the two helpers below, it calls get() once on the
   * provider passed in.
   */
  public static void injectMIdentityRepository(MySubscriptionsLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMOpcoPartnerFactory(MySubscriptionsLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMMySubscriptionsPresenter(MySubscriptionsLayout instance, Provider<MySubscriptionsPresenter> mMySubscriptionsPresenterProvider) {
    instance.mMySubscriptionsPresenter = mMySubscriptionsPresenterProvider.get();
  }
}
