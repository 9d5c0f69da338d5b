/*
 * Dagger factory for OfferConfirmServiceSuccessKey: get pulls a CheckOutModel from its provider,
 * calls the constructor, then runs the members injector on the new key before returning it.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service;

import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class OfferConfirmServiceSuccessKey_Factory implements Factory<OfferConfirmServiceSuccessKey> {
  private final MembersInjector<OfferConfirmServiceSuccessKey>
      offerConfirmServiceSuccessKeyMembersInjector;

  private final Provider<CheckOutModel> checkoutModelProvider;

  public OfferConfirmServiceSuccessKey_Factory(
      MembersInjector<OfferConfirmServiceSuccessKey> offerConfirmServiceSuccessKeyMembersInjector,
      Provider<CheckOutModel> checkoutModelProvider) {
    // These null checks are Java asserts, so they run only when assertions are enabled.
    assert offerConfirmServiceSuccessKeyMembersInjector != null;
    this.offerConfirmServiceSuccessKeyMembersInjector =
        offerConfirmServiceSuccessKeyMembersInjector;
    assert checkoutModelProvider != null;
    this.checkoutModelProvider = checkoutModelProvider;
  }

  /**
   * Each call asks the provider again and builds a new key; no instance is cached.
   */
  @Override
  public OfferConfirmServiceSuccessKey get() {
    return MembersInjectors.injectMembers(
        offerConfirmServiceSuccessKeyMembersInjector,
        new OfferConfirmServiceSuccessKey(checkoutModelProvider.get()));
  }

  /**
   * Static entry point that hides the concrete class behind the Factory type.
   */
  public static Factory<OfferConfirmServiceSuccessKey> create(
      MembersInjector<OfferConfirmServiceSuccessKey> offerConfirmServiceSuccessKeyMembersInjector,
      Provider<CheckOutModel> checkoutModelProvider) {
    return new OfferConfirmServiceSuccessKey_Factory(
        offerConfirmServiceSuccessKeyMembersInjector, checkoutModelProvider);
  }
}
