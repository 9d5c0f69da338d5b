/*
 * Fills the three injected fields of OfferDetailsLayout, the presenter, the operator partner
 * factory and the identity repository, from Dagger providers. injectMembers reads each provider
 * once per call and assigns the result straight to the layout's package-visible fields. The static
 * injectX methods set one field at a time from a given provider.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfferDetailsLayout_MembersInjector implements MembersInjector<OfferDetailsLayout> {
  private final Provider<OfferDescriptionPresenter> mPresenterProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  /**
   * The null checks are Java asserts, so they run only when assertions are enabled; otherwise a
   * null provider fails later, on the first injection.
   */
  public OfferDetailsLayout_MembersInjector(
      Provider<OfferDescriptionPresenter> mPresenterProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  /**
   * Factory that wraps the three providers in a new injector.
   */
  public static MembersInjector<OfferDetailsLayout> create(
      Provider<OfferDescriptionPresenter> mPresenterProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    return new OfferDetailsLayout_MembersInjector(
        mPresenterProvider, mOpcoPartnerFactoryProvider, mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(OfferDetailsLayout instance) {
    // A null target fails at once with a NullPointerException instead of on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again, so whether the layout gets a shared or a new object
    // depends on how the provider is scoped.
    instance.mPresenter = mPresenterProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * Sets only the presenter, leaving the other injected fields unchanged.
   */
  public static void injectMPresenter(
      OfferDetailsLayout instance, Provider<OfferDescriptionPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMOpcoPartnerFactory(
      OfferDetailsLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMIdentityRepository(
      OfferDetailsLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
