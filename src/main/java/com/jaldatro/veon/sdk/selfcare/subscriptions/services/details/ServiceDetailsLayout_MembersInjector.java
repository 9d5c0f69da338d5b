/*
 * Fills the presenter field of a ServiceDetailsLayout from a Dagger provider, either through the
 * MembersInjector interface or through the static helper.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceDetailsLayout_MembersInjector implements MembersInjector<ServiceDetailsLayout> {
  private final Provider<ServiceDetailsPresenter> mServiceDetailsPresenterProvider;

  public ServiceDetailsLayout_MembersInjector(
      Provider<ServiceDetailsPresenter> mServiceDetailsPresenterProvider) {
    // The assert runs only when assertions are enabled, so otherwise a null provider is stored and
    // fails on first injection.
    assert mServiceDetailsPresenterProvider != null;
    this.mServiceDetailsPresenterProvider = mServiceDetailsPresenterProvider;
  }

  public static MembersInjector<ServiceDetailsLayout> create(
      Provider<ServiceDetailsPresenter> mServiceDetailsPresenterProvider) {
    return new ServiceDetailsLayout_MembersInjector(mServiceDetailsPresenterProvider);
  }

  @Override
  public void injectMembers(ServiceDetailsLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether layouts share one presenter
    // depends on the provider's binding.
    instance.mServiceDetailsPresenter = mServiceDetailsPresenterProvider.get();
  }

  public static void injectMServiceDetailsPresenter(ServiceDetailsLayout instance,
      Provider<ServiceDetailsPresenter> mServiceDetailsPresenterProvider) {
    // Unlike injectMembers, this helper does not check instance first, so a null instance fails on
    // the field write.
    instance.mServiceDetailsPresenter = mServiceDetailsPresenterProvider.get();
  }
}
