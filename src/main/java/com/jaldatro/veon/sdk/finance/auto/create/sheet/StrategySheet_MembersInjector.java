/*
 * Dagger member injector that fills the StrategySheet's presenter field, calling the provider on
 * each injection.
 */
package com.jaldatro.veon.sdk.finance.auto.create.sheet;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StrategySheet_MembersInjector implements MembersInjector<StrategySheet> {
  private final Provider<StrategyPresenter> mPresenterProvider;

  public StrategySheet_MembersInjector(Provider<StrategyPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<StrategySheet> create(
      Provider<StrategyPresenter> mPresenterProvider) {
    return new StrategySheet_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(StrategySheet instance) {
    // A null target is rejected with an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form that sets the same field without the null check.
   */
  public static void injectMPresenter(
      StrategySheet instance, Provider<StrategyPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
