/*
 * Assembles a GlobalDashboardService through ApplicationModule from three inputs: a DashboardApi,
 * a SubscriptionRepository and an rx Scheduler, each drawn from its own provider at the moment
 * get() runs. The factory stores only the module and those providers, so no dependency is resolved
 * before the first get(), and every get() asks all three providers again before the module builds
 * the service. A null service is rejected with a NullPointerException.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.selfcare.dashboard.DashboardApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class ApplicationModule_ProvideGlobalDashboardServiceFactory implements Factory<GlobalDashboardService> {
  private final ApplicationModule module;
  private final Provider<DashboardApi> dashboardApiProvider;
  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;
  private final Provider<Scheduler> schedulerProvider;

  public ApplicationModule_ProvideGlobalDashboardServiceFactory(
      ApplicationModule module,
      Provider<DashboardApi> dashboardApiProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<Scheduler> schedulerProvider) {  
    assert module != null;
    this.module = module;
    assert dashboardApiProvider != null;
    this.dashboardApiProvider = dashboardApiProvider;
    assert subscriptionRepositoryProvider != null;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public GlobalDashboardService get() {  
    // Arguments are evaluated left to right, so the dashboard api is fetched first, then the
    // subscription repository, then the scheduler; an exception from an earlier provider means the
    // later ones are never asked.
    return Preconditions.checkNotNull(
        module.provideGlobalDashboardService(dashboardApiProvider.get(), subscriptionRepositoryProvider.get(), schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GlobalDashboardService> create(
      ApplicationModule module,
      Provider<DashboardApi> dashboardApiProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<Scheduler> schedulerProvider) {  
    return new ApplicationModule_ProvideGlobalDashboardServiceFactory(module, dashboardApiProvider, subscriptionRepositoryProvider, schedulerProvider);
  }
}
