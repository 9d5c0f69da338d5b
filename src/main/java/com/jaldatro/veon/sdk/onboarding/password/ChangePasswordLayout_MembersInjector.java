/*
 * Sets the presenter field of a ChangePasswordLayout from a Provider, either through the
 * MembersInjector instance or through the static helper.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordLayout_MembersInjector implements MembersInjector<ChangePasswordLayout> {
  private final Provider<ChangePasswordPresenter> mChangePasswordPasswordPresenterProvider;

  public ChangePasswordLayout_MembersInjector(
      Provider<ChangePasswordPresenter> mChangePasswordPasswordPresenterProvider) {
    // The assert runs only when assertions are enabled; otherwise a null provider is stored and
    // fails later, at injection.
    assert mChangePasswordPasswordPresenterProvider != null;
    this.mChangePasswordPasswordPresenterProvider = mChangePasswordPasswordPresenterProvider;
  }

  public static MembersInjector<ChangePasswordLayout> create(
      Provider<ChangePasswordPresenter> mChangePasswordPasswordPresenterProvider) {
    return new ChangePasswordLayout_MembersInjector(mChangePasswordPasswordPresenterProvider);
  }

  @Override
  public void injectMembers(ChangePasswordLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls provider.get() on every injection; whether that returns the same presenter depends on
    // the provider's scope.
    instance.mChangePasswordPasswordPresenter = mChangePasswordPasswordPresenterProvider.get();
  }

  public static void injectMChangePasswordPasswordPresenter(ChangePasswordLayout instance,
      Provider<ChangePasswordPresenter> mChangePasswordPasswordPresenterProvider) {
    // Unlike injectMembers, this helper does not check instance for null.
    instance.mChangePasswordPasswordPresenter = mChangePasswordPasswordPresenterProvider.get();
  }
}
