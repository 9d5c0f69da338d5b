/*
 * Dagger members injector for LinesSwitcherLayout. It holds a Provider of LinesRepository and
 * writes the value that Provider returns into the layout's package-private mLinesRepository field.
 * injectMembers rejects a null target with NullPointerException; the static injectMLinesRepository
 * helper assigns the field without checking.
 */
package com.jaldatro.veon.sdk.widget.lines.switcher;

import com.solvarel.veon.common.lines.LinesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinesSwitcherLayout_MembersInjector implements MembersInjector<LinesSwitcherLayout> {
  private final Provider<LinesRepository> mLinesRepositoryProvider;

  public LinesSwitcherLayout_MembersInjector(Provider<LinesRepository> mLinesRepositoryProvider) {
    // Enforced only when assertions are enabled at runtime.
    assert mLinesRepositoryProvider != null;
    this.mLinesRepositoryProvider = mLinesRepositoryProvider;
  }

  public static MembersInjector<LinesSwitcherLayout> create(
      Provider<LinesRepository> mLinesRepositoryProvider) {
    return new LinesSwitcherLayout_MembersInjector(mLinesRepositoryProvider);
  }

  @Override
  public void injectMembers(LinesSwitcherLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLinesRepository = mLinesRepositoryProvider.get();
  }

  public static void injectMLinesRepository(LinesSwitcherLayout instance,
      Provider<LinesRepository> mLinesRepositoryProvider) {
    instance.mLinesRepository = mLinesRepositoryProvider.get();
  }
}
