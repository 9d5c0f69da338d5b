/*
 * Fills the three injected fields of a UsageDetailsLayout from providers. injectMembers sets all
 * of them in one call, while each static helper sets one field from a provider passed in.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details;

import com.solvarel.selfcare.usage.details.UsageDetailsPresenter;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UsageDetailsLayout_MembersInjector implements MembersInjector<UsageDetailsLayout> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<UsageDetailsPresenter> mPresenterProvider;

  /**
   * Java assert runs only when assertions are enabled. Otherwise a null provider passes here and
   * fails later, when get() is called on it.
   */
  public UsageDetailsLayout_MembersInjector(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<UsageDetailsPresenter> mPresenterProvider) {
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UsageDetailsLayout> create(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<UsageDetailsPresenter> mPresenterProvider) {
    return new UsageDetailsLayout_MembersInjector(
        mIdentityRepositoryProvider, mOpcoPartnerFactoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(UsageDetailsLayout instance) {
    // A null target fails fast with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again, so whether the layout receives a shared or a new object
    // depends on the provider, not on this class.
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * These static setters let a single field be injected without building an injector instance.
   */
  public static void injectMIdentityRepository(
      UsageDetailsLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMOpcoPartnerFactory(
      UsageDetailsLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMPresenter(
      UsageDetailsLayout instance, Provider<UsageDetailsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
