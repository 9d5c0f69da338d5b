/*
 * Builds MyVeonPresenter instances: each get call reads both stored providers and passes their
 * values to the presenter's constructor, so nothing is cached here and every call makes a new
 * presenter.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class MyVeonPresenter_Factory implements Factory<MyVeonPresenter> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<GlobalDashboardService> dashboardServiceProvider;

  public MyVeonPresenter_Factory(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<GlobalDashboardService> dashboardServiceProvider) {
    // Checked only when JVM assertions are enabled; otherwise a null provider fails at the first
    // get.
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
    assert dashboardServiceProvider != null;
    this.dashboardServiceProvider = dashboardServiceProvider;
  }

  @Override
  public MyVeonPresenter get() {
    return new MyVeonPresenter(linesRepositoryProvider.get(), dashboardServiceProvider.get());
  }

  /**
   * Same as the constructor, but typed as a Factory.
   */
  public static Factory<MyVeonPresenter> create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<GlobalDashboardService> dashboardServiceProvider) {
    return new MyVeonPresenter_Factory(linesRepositoryProvider, dashboardServiceProvider);
  }
}
