/*
 * Builds a LineInfoPresenter for Dagger from two providers. Each get call fetches a repository and
 * a service from them, so each call yields a new presenter. create is a static entry point that
 * does the same as the constructor.
 */
package com.solvarel.veon.common.lines.info;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LineInfoPresenter_Factory implements Factory<LineInfoPresenter> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<LinesService> linesServiceProvider;

  public LineInfoPresenter_Factory(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<LinesService> linesServiceProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider surfaces
    // later, as a NullPointerException in get.
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
    assert linesServiceProvider != null;
    this.linesServiceProvider = linesServiceProvider;
  }

  @Override
  public LineInfoPresenter get() {
    return new LineInfoPresenter(linesRepositoryProvider.get(), linesServiceProvider.get());
  }

  public static Factory<LineInfoPresenter> create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<LinesService> linesServiceProvider) {
    return new LineInfoPresenter_Factory(linesRepositoryProvider, linesServiceProvider);
  }
}
