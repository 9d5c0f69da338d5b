/*
 * Builds a UsageDetailsInteractor by taking an API, a repository and a scheduler from three
 * providers and passing them to UsageModule.providesUsageDetailsInteractor. The providers are
 * stored at construction and queried only inside get, so every get asks them again. Whether those
 * objects are new or shared depends on the providers supplied. create is a constructor shortcut,
 * and the static proxy calls the module with arguments the caller already holds.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import com.solvarel.selfcare.usage.details.UsageDetailsApi;
import com.solvarel.selfcare.usage.details.UsageDetailsInteractor;
import com.solvarel.selfcare.usage.details.UsageDetailsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class UsageModule_ProvidesUsageDetailsInteractorFactory
        implements Factory<UsageDetailsInteractor> {
  private final UsageModule module;
  private final Provider<UsageDetailsApi> apiProvider;
  private final Provider<UsageDetailsRepository> repositoryProvider;
  private final Provider<Scheduler> ioSchedulerProvider;

  public UsageModule_ProvidesUsageDetailsInteractorFactory(
      UsageModule module,
      Provider<UsageDetailsApi> apiProvider,
      Provider<UsageDetailsRepository> repositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // The null checks are asserts, which have effect only when the JVM runs with assertions
    // enabled.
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
  public UsageDetailsInteractor get() {
    // Java evaluates arguments left to right, so the API provider is asked first, then the
    // repository, then the scheduler. A null interactor from the module throws with this message.
    return Preconditions.checkNotNull(
        module.providesUsageDetailsInteractor(
            apiProvider.get(), repositoryProvider.get(), ioSchedulerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsageDetailsInteractor> create(
      UsageModule module,
      Provider<UsageDetailsApi> apiProvider,
      Provider<UsageDetailsRepository> repositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new UsageModule_ProvidesUsageDetailsInteractorFactory(
        module, apiProvider, repositoryProvider, ioSchedulerProvider);
  }

  /** Proxies {@link UsageModule#providesUsageDetailsInteractor(UsageDetailsApi, UsageDetailsRepository, Scheduler)}. */
  public static UsageDetailsInteractor proxyProvidesUsageDetailsInteractor(
      UsageModule instance,
      UsageDetailsApi usageDetailsApi,
      UsageDetailsRepository repository,
      Scheduler scheduler) {
    // This forward skips the null check that get performs.
    return instance.providesUsageDetailsInteractor(usageDetailsApi, repository, scheduler);
  }
}
