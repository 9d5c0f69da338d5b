/*
 * Dagger members injector for OfferCategoriesLayout. It holds three providers, and injectMembers
 * takes one value from each and writes it into the layout's presenter, partner factory and
 * identity repository fields. The static create method builds the injector from those providers.
 * Each static inject method sets a single field from a provider it is given.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfferCategoriesLayout_MembersInjector implements MembersInjector<OfferCategoriesLayout> {
  private final Provider<OfferCategoriesPresenter> mPresenterProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public OfferCategoriesLayout_MembersInjector(
      Provider<OfferCategoriesPresenter> mPresenterProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    // The asserts run only when assertions are enabled, so otherwise a null provider is stored and
    // fails later, at its first get().
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<OfferCategoriesLayout> create(
      Provider<OfferCategoriesPresenter> mPresenterProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    return new OfferCategoriesLayout_MembersInjector(
        mPresenterProvider, mOpcoPartnerFactoryProvider, mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(OfferCategoriesLayout instance) {
    // A null layout is rejected before any provider is called, so no field is assigned and no
    // provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every injection calls get() again, so whether two layouts share a presenter depends on how
    // the provider is scoped.
    instance.mPresenter = mPresenterProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field injectors do not check the instance, so a null layout
   * fails with a NullPointerException on the field write.
   */
  public static void injectMPresenter(
      OfferCategoriesLayout instance, Provider<OfferCategoriesPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMOpcoPartnerFactory(
      OfferCategoriesLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMIdentityRepository(
      OfferCategoriesLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
