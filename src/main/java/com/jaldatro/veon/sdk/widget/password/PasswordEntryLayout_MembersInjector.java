/*
 * Copies a PasswordIndicatorPresenter from a provider into the layout's package-private field; the
 * instance method rejects a null target, while the static helper sets the field without that
 * check.
 */
package com.jaldatro.veon.sdk.widget.password;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasswordEntryLayout_MembersInjector
    implements MembersInjector<PasswordEntryLayout> {
  private final Provider<PasswordIndicatorPresenter> mPasswordIndicatorPresenterProvider;

  public PasswordEntryLayout_MembersInjector(
      Provider<PasswordIndicatorPresenter> mPasswordIndicatorPresenterProvider) {  
    // With assertions enabled, a null provider fails here rather than at the first injection.
    assert mPasswordIndicatorPresenterProvider != null;
    this.mPasswordIndicatorPresenterProvider = mPasswordIndicatorPresenterProvider;
  }

  public static MembersInjector<PasswordEntryLayout> create(
      Provider<PasswordIndicatorPresenter> mPasswordIndicatorPresenterProvider) {  
      return new PasswordEntryLayout_MembersInjector(mPasswordIndicatorPresenterProvider);
  }

  @Override
  public void injectMembers(PasswordEntryLayout instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get on the provider, so whether layouts share one presenter depends on
    // how that provider is scoped.
    instance.mPasswordIndicatorPresenter = mPasswordIndicatorPresenterProvider.get();
  }

  public static void injectMPasswordIndicatorPresenter(
      PasswordEntryLayout instance,
      Provider<PasswordIndicatorPresenter> mPasswordIndicatorPresenterProvider) {
    instance.mPasswordIndicatorPresenter = mPasswordIndicatorPresenterProvider.get();
  }
}
