/*
 * Dagger members injector that sets TopUpHistoryLayout's mPresenter field from a Provider, taking
 * a fresh get() on each injection. injectMembers rejects a null instance with a
 * NullPointerException, and the static injectMPresenter makes the same assignment without that
 * check.
 */
package com.jaldatro.veon.sdk.finance.history;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopUpHistoryLayout_MembersInjector implements MembersInjector<TopUpHistoryLayout> {
  private final Provider<TopUpHistoryPresenter> mPresenterProvider;

  public TopUpHistoryLayout_MembersInjector(Provider<TopUpHistoryPresenter> mPresenterProvider) {  
    // The assert fires only when Java assertions are enabled. Otherwise a null provider surfaces
    // at the first injection.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TopUpHistoryLayout> create(Provider<TopUpHistoryPresenter> mPresenterProvider) {  
      return new TopUpHistoryLayout_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TopUpHistoryLayout instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(TopUpHistoryLayout instance, Provider<TopUpHistoryPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
