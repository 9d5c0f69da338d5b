/*
 * Creates a BreakdownPresenter from providers for the lines repository and the dashboard service.
 * get() asks both providers again and constructs a new presenter each time, so every call returns
 * a distinct instance.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BreakdownPresenter_Factory implements Factory<BreakdownPresenter> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<GlobalDashboardService> dashboardServiceProvider;

  public BreakdownPresenter_Factory(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<GlobalDashboardService> dashboardServiceProvider) {
    // The asserts only run with Java assertions enabled; otherwise a null provider fails only when
    // get() is called.
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
    assert dashboardServiceProvider != null;
    this.dashboardServiceProvider = dashboardServiceProvider;
  }

  @Override
  public BreakdownPresenter get() {
    return new BreakdownPresenter(
        linesRepositoryProvider.get(), dashboardServiceProvider.get());
  }

  /**
   * Static entry point that builds the factory the same way as the constructor, with the same
   * provider order.
   */
  public static Factory<BreakdownPresenter> create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<GlobalDashboardService> dashboardServiceProvider) {
    return new BreakdownPresenter_Factory(linesRepositoryProvider, dashboardServiceProvider);
  }
}
