/*
 * Dagger factory: each get builds a new LineSwitcherPresenter with a LinesRepository taken from
 * the provider at that call.
 */
package com.solvarel.veon.common.lines;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LineSwitcherPresenter_Factory implements Factory<LineSwitcherPresenter> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  public LineSwitcherPresenter_Factory(Provider<LinesRepository> linesRepositoryProvider) {
    // The assert only runs when JVM assertions are enabled; otherwise a null provider fails later,
    // in get.
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override
  public LineSwitcherPresenter get() {
    return new LineSwitcherPresenter(linesRepositoryProvider.get());
  }

  public static Factory<LineSwitcherPresenter> create(
      Provider<LinesRepository> linesRepositoryProvider) {
    return new LineSwitcherPresenter_Factory(linesRepositoryProvider);
  }
}
