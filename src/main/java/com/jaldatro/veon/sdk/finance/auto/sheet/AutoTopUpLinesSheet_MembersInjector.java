/*
 * Fills the sheet's injected fields from two providers. injectMembers rejects a null sheet and
 * then sets mPresenter and mIdentityRepository. The two static helpers each set one field from a
 * given provider. Every call asks the provider again, so the sheet gets whatever instance the
 * provider yields at that time.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoTopUpLinesSheet_MembersInjector implements MembersInjector<AutoTopUpLinesSheet> {
  private final Provider<AutoTopUpLinesPresenter> mPresenterProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public AutoTopUpLinesSheet_MembersInjector(
      Provider<AutoTopUpLinesPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<AutoTopUpLinesSheet> create(
      Provider<AutoTopUpLinesPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    return new AutoTopUpLinesSheet_MembersInjector(mPresenterProvider, mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(AutoTopUpLinesSheet instance) {
    // The null check comes first, so no provider is asked for a value when there is nothing to
    // inject into.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do not check the sheet for null before assigning.
   */
  public static void injectMPresenter(
      AutoTopUpLinesSheet instance, Provider<AutoTopUpLinesPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMIdentityRepository(
      AutoTopUpLinesSheet instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
