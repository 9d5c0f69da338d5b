/*
 * Fills the presenter, identity repository and partner factory fields of a BreakdownLayout from
 * Dagger providers. injectMembers sets all three in one call. The static inject methods each set a
 * single field from a provider the caller passes in, so one field can be filled without building
 * an injector.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BreakdownLayout_MembersInjector implements MembersInjector<BreakdownLayout> {
  private final Provider<BreakdownPresenter> mPresenterProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  public BreakdownLayout_MembersInjector(
      Provider<BreakdownPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and only fails once injectMembers calls get() on it.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
  }

  public static MembersInjector<BreakdownLayout> create(
      Provider<BreakdownPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    return new BreakdownLayout_MembersInjector(
        mPresenterProvider, mIdentityRepositoryProvider, mOpcoPartnerFactoryProvider);
  }

  @Override
  public void injectMembers(BreakdownLayout instance) {
    // The null check runs before any provider is asked, so no provider's get() is called for a
    // null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() once per field, so whether layouts share a presenter or
    // repository depends on how the provider is scoped.
    instance.mPresenter = mPresenterProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMPresenter(
      BreakdownLayout instance, Provider<BreakdownPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMIdentityRepository(
      BreakdownLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMOpcoPartnerFactory(
      BreakdownLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }
}
