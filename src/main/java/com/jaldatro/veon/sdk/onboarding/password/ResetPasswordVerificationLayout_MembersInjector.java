/*
 * Dagger members injector that sets the layout's presenter field from a provider. Each injection
 * fetches the presenter from the provider again.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordVerificationLayout_MembersInjector implements MembersInjector<ResetPasswordVerificationLayout> {
  private final Provider<ResetPasswordVerificationPresenter> mResetPasswordVerificationPresenterProvider;

  public ResetPasswordVerificationLayout_MembersInjector(
      Provider<ResetPasswordVerificationPresenter> mResetPasswordVerificationPresenterProvider) {
    assert mResetPasswordVerificationPresenterProvider != null;
    this.mResetPasswordVerificationPresenterProvider = mResetPasswordVerificationPresenterProvider;
  }

  public static MembersInjector<ResetPasswordVerificationLayout> create(
      Provider<ResetPasswordVerificationPresenter> mResetPasswordVerificationPresenterProvider) {  
    return new ResetPasswordVerificationLayout_MembersInjector(mResetPasswordVerificationPresenterProvider);  }

  @Override
  public void injectMembers(ResetPasswordVerificationLayout instance) {  
    // A null instance throws before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mResetPasswordVerificationPresenter = mResetPasswordVerificationPresenterProvider.get();  }

  /**
   * Sets only the presenter field, with no null check on the instance; a null instance fails on
   * the field access.
   */
  public static void injectMResetPasswordVerificationPresenter(ResetPasswordVerificationLayout instance, Provider<ResetPasswordVerificationPresenter> mResetPasswordVerificationPresenterProvider) {
    instance.mResetPasswordVerificationPresenter = mResetPasswordVerificationPresenterProvider.get();
  }
}
