/*
 * Fills the mPresenter field of a RussiaCheckoutLayout from a Dagger Provider, either through an
 * injector instance or through the static injectMPresenter helper. Each injection asks the
 * provider for a presenter again.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RussiaCheckoutLayout_MembersInjector implements MembersInjector<RussiaCheckoutLayout> {
  private final Provider<OfferDescriptionPresenter> mPresenterProvider;

  public RussiaCheckoutLayout_MembersInjector(
      Provider<OfferDescriptionPresenter> mPresenterProvider) {
    // This check runs only when Java assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<RussiaCheckoutLayout> create(
      Provider<OfferDescriptionPresenter> mPresenterProvider) {
    return new RussiaCheckoutLayout_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(RussiaCheckoutLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Unlike injectMembers, performs no null check on instance.
   */
  public static void injectMPresenter(
      RussiaCheckoutLayout instance, Provider<OfferDescriptionPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
