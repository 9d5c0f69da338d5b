/*
 * Dagger members injector that sets the presenter field of ResetPasswordCheckLayout, taking a
 * fresh get() from the provider on each injection. injectMembers rejects a null instance with a
 * NullPointerException. The static injectMPresenter makes the same assignment from a given
 * provider without that check.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordCheckLayout_MembersInjector implements MembersInjector<ResetPasswordCheckLayout> {
  private final Provider<ResetPasswordCheckPresenter> mPresenterProvider;

  public ResetPasswordCheckLayout_MembersInjector(Provider<ResetPasswordCheckPresenter> mPresenterProvider) {
    // The assert only runs when assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ResetPasswordCheckLayout> create(Provider<ResetPasswordCheckPresenter> mPresenterProvider) {
    return new ResetPasswordCheckLayout_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ResetPasswordCheckLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(ResetPasswordCheckLayout instance, Provider<ResetPasswordCheckPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
