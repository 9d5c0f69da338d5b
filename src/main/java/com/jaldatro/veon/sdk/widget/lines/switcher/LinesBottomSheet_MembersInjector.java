/*
 * Dagger members injector for LinesBottomSheet. It holds a Provider of LineSwitcherPresenter and
 * writes the value that Provider returns into the sheet's package-private mPresenter field. The
 * instance method rejects a null target with NullPointerException; the static helper assigns the
 * field without that check.
 */
package com.jaldatro.veon.sdk.widget.lines.switcher;

import com.solvarel.veon.common.lines.LineSwitcherPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinesBottomSheet_MembersInjector implements MembersInjector<LinesBottomSheet> {
  private final Provider<LineSwitcherPresenter> mPresenterProvider;

  public LinesBottomSheet_MembersInjector(Provider<LineSwitcherPresenter> mPresenterProvider) {
    // This check runs only when assertions are enabled; otherwise a null provider fails later, in
    // injectMembers.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LinesBottomSheet> create(
      Provider<LineSwitcherPresenter> mPresenterProvider) {
    return new LinesBottomSheet_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LinesBottomSheet instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(LinesBottomSheet instance,
      Provider<LineSwitcherPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
