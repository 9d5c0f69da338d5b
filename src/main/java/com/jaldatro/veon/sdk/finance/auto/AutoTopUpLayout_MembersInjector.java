/*
 * A Dagger MembersInjector for AutoTopUpLayout. It keeps a Provider of AutoTopUpPresenter and, on
 * injectMembers, sets the layout's package-visible mPresenter from it. A null instance raises
 * NullPointerException.
 */
package com.jaldatro.veon.sdk.finance.auto;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoTopUpLayout_MembersInjector implements MembersInjector<AutoTopUpLayout> {
  private final Provider<AutoTopUpPresenter> mPresenterProvider;

  public AutoTopUpLayout_MembersInjector(Provider<AutoTopUpPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AutoTopUpLayout> create(Provider<AutoTopUpPresenter> mPresenterProvider) {  
      return new AutoTopUpLayout_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AutoTopUpLayout instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * A static form of the same assignment, with no null check on instance.
   */
  public static void injectMPresenter(AutoTopUpLayout instance, Provider<AutoTopUpPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }
}
