/*
 * Supplies a UsageSummaryInteractor to Dagger by taking an API, a repository and an I/O scheduler
 * from their providers and passing them to UsageModule.providesUsageSummaryInteractor. The static
 * create builds the factory from the module and the three providers. The static proxy calls the
 * module method directly with values the caller already has.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import com.solvarel.selfcare.usage.summary.UsageSummaryApi;
import com.solvarel.selfcare.usage.summary.UsageSummaryInteractor;
import com.solvarel.selfcare.usage.summary.UsageSummaryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class UsageModule_ProvidesUsageSummaryInteractorFactory implements Factory<UsageSummaryInteractor> {
  private final UsageModule module;

  private final Provider<UsageSummaryApi> apiProvider;

  private final Provider<UsageSummaryRepository> repositoryProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public UsageModule_ProvidesUsageSummaryInteractorFactory(
        UsageModule module,
        Provider<UsageSummaryApi> apiProvider,
        Provider<UsageSummaryRepository> repositoryProvider,
        Provider<Scheduler> ioSchedulerProvider) {  
    // These asserts run only when Java assertions are enabled, so without them a null argument is
    // simply stored.
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public UsageSummaryInteractor get() {  
    // Every call asks the providers in argument order (api, repository, scheduler) and invokes the
    // module method again; any reuse of instances is up to the providers and the module. A null
    // from the module becomes a NullPointerException carrying this message instead of reaching the
    // injection site.
    return Preconditions.checkNotNull(
        module.providesUsageSummaryInteractor(apiProvider.get(), repositoryProvider.get(), ioSchedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsageSummaryInteractor> create(
      UsageModule module,
      Provider<UsageSummaryApi> apiProvider,
      Provider<UsageSummaryRepository> repositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {  
    return new UsageModule_ProvidesUsageSummaryInteractorFactory(module, apiProvider, repositoryProvider, ioSchedulerProvider);
  }

  /** Proxies {@link UsageModule#providesUsageSummaryInteractor(UsageSummaryApi, UsageSummaryRepository, rx.Scheduler)}. */
  public static UsageSummaryInteractor proxyProvidesUsageSummaryInteractor(
      UsageModule instance, UsageSummaryApi api, UsageSummaryRepository repository, Scheduler ioScheduler) {
    // This path skips the providers and the null check, so whatever the module returns is passed
    // through unchanged.
    return instance.providesUsageSummaryInteractor(api, repository, ioScheduler);
  }
}
