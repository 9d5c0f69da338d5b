/*
 * Dagger members injector that assigns a UseCreditCardPresenter from its provider to the
 * mCardPresenter field of UseCardLayout. It does this through injectMembers, which throws
 * NullPointerException on a null layout, or through the static injectMCardPresenter, which has no
 * such check.
 */
package com.jaldatro.veon.sdk.finance.single.usecard;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use.UseCreditCardPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UseCardLayout_MembersInjector implements MembersInjector<UseCardLayout> {
  private final Provider<UseCreditCardPresenter> mCardPresenterProvider;

  public UseCardLayout_MembersInjector(Provider<UseCreditCardPresenter> mCardPresenterProvider) {
    // This is checked only with assertions enabled, so a null provider otherwise fails later at
    // get().
    assert mCardPresenterProvider != null;
    this.mCardPresenterProvider = mCardPresenterProvider;
  }

  public static MembersInjector<UseCardLayout> create(
      Provider<UseCreditCardPresenter> mCardPresenterProvider) {
    return new UseCardLayout_MembersInjector(mCardPresenterProvider);
  }

  @Override
  public void injectMembers(UseCardLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCardPresenter = mCardPresenterProvider.get();
  }

  public static void injectMCardPresenter(
      UseCardLayout instance, Provider<UseCreditCardPresenter> mCardPresenterProvider) {
    instance.mCardPresenter = mCardPresenterProvider.get();
  }
}
