/*
 * Sets the presenter field of ResetSetPasswordLayout from a provider. injectMembers rejects a null
 * target with NullPointerException and then calls the provider once per injection. The static
 * injectMResetSetPasswordPasswordPresenter does the same assignment without the null check, for
 * callers that hold both an instance and a provider.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetSetPasswordLayout_MembersInjector implements MembersInjector<ResetSetPasswordLayout> {
  private final Provider<ResetSetPasswordPresenter> mResetSetPasswordPasswordPresenterProvider;

  public ResetSetPasswordLayout_MembersInjector(
      Provider<ResetSetPasswordPresenter> mResetSetPasswordPasswordPresenterProvider) {
    // This assertion is checked only when the JVM runs with assertions enabled.
    assert mResetSetPasswordPasswordPresenterProvider != null;
    this.mResetSetPasswordPasswordPresenterProvider = mResetSetPasswordPasswordPresenterProvider;
  }

  public static MembersInjector<ResetSetPasswordLayout> create(
      Provider<ResetSetPasswordPresenter> mResetSetPasswordPasswordPresenterProvider) {
    return new ResetSetPasswordLayout_MembersInjector(
        mResetSetPasswordPasswordPresenterProvider);
  }

  @Override
  public void injectMembers(ResetSetPasswordLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-private field directly, which works only because the injector is in the
    // same package as the layout.
    instance.mResetSetPasswordPasswordPresenter = mResetSetPasswordPasswordPresenterProvider.get();
  }

  public static void injectMResetSetPasswordPasswordPresenter(
      ResetSetPasswordLayout instance,
      Provider<ResetSetPasswordPresenter> mResetSetPasswordPasswordPresenterProvider) {
    instance.mResetSetPasswordPasswordPresenter = mResetSetPasswordPasswordPresenterProvider.get();
  }
}
