/*
 * Dagger factory that builds a GlancePresenter from two providers. Each get call asks both
 * providers for a dependency and passes them to the presenter constructor.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.glance;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlancePresenter_Factory implements Factory<GlancePresenter> {
  private final Provider<LinesRepository> linesRepositoryProvider;
  private final Provider<GlobalDashboardService> dashboardServiceProvider;

  public GlancePresenter_Factory(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<GlobalDashboardService> dashboardServiceProvider) {  
    // These checks run only when JVM assertions are enabled.
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
    assert dashboardServiceProvider != null;
    this.dashboardServiceProvider = dashboardServiceProvider;
  }

  @Override
  public GlancePresenter get() {  
    // Each call builds a new presenter. Whether the dependencies are shared depends on the
    // providers' scope.
    return new GlancePresenter(linesRepositoryProvider.get(), dashboardServiceProvider.get());
  }

  public static Factory<GlancePresenter> create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<GlobalDashboardService> dashboardServiceProvider) {  
    return new GlancePresenter_Factory(linesRepositoryProvider, dashboardServiceProvider);
  }
}
