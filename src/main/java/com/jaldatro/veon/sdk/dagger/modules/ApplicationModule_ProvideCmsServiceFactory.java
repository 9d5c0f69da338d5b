/*
 * Builds a CmsService through ApplicationModule from two inputs pulled from their providers at
 * each get(): a WindCmsApi and an rx Scheduler. The factory holds only the module and the two
 * providers, so a fresh api and scheduler are requested on every call, and the result is
 * null-checked before it is returned.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.wind.network.WindCmsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class ApplicationModule_ProvideCmsServiceFactory implements Factory<CmsService> {
  private final ApplicationModule module;
  private final Provider<WindCmsApi> apiProvider;
  private final Provider<Scheduler> schedulerProvider;

  public ApplicationModule_ProvideCmsServiceFactory(
      ApplicationModule module,
      Provider<WindCmsApi> apiProvider,
      Provider<Scheduler> schedulerProvider) {  
    // Each assert guards one argument, but only when assertions are enabled; with them off, a null
    // provider is stored and fails at get().
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public CmsService get() {  
    // Java evaluates arguments left to right, so apiProvider is queried before schedulerProvider,
    // and an exception from it means the scheduler is never requested.
    return Preconditions.checkNotNull(
        module.provideCmsService(apiProvider.get(), schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CmsService> create(
      ApplicationModule module,
      Provider<WindCmsApi> apiProvider,
      Provider<Scheduler> schedulerProvider) {  
    return new ApplicationModule_ProvideCmsServiceFactory(module, apiProvider, schedulerProvider);
  }

  /** Proxies {@link ApplicationModule#provideCmsService(WindCmsApi, Scheduler)}. */
  public static CmsService proxyProvideCmsService(ApplicationModule instance, WindCmsApi api, Scheduler scheduler) {
    return instance.provideCmsService(api, scheduler);
  }
}
