/*
 * Fills GlanceLayout's two @Inject fields from providers, taking one fresh get() per field on each
 * injection. injectMembers rejects a null view with a NullPointerException, then sets
 * mIdentityRepository before mPresenter. The static per-field methods each set one field and do
 * not check the view for null.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.glance;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GlanceLayout_MembersInjector implements MembersInjector<GlanceLayout> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<GlancePresenter> mPresenterProvider;

  public GlanceLayout_MembersInjector(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<GlancePresenter> mPresenterProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider shows up later
    // as a NullPointerException in injectMembers.
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<GlanceLayout> create(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<GlancePresenter> mPresenterProvider) {
    return new GlanceLayout_MembersInjector(mIdentityRepositoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(GlanceLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMIdentityRepository(
      GlanceLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMPresenter(
      GlanceLayout instance, Provider<GlancePresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
