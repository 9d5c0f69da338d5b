/*
 * Produces a UsageSummaryRepository through UsageModule.providesUsageRepository. get calls the
 * module each time and turns a null result into an exception.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import com.solvarel.selfcare.usage.summary.UsageSummaryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UsageModule_ProvidesUsageRepositoryFactory
        implements Factory<UsageSummaryRepository> {
  private final UsageModule module;

  public UsageModule_ProvidesUsageRepositoryFactory(UsageModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public UsageSummaryRepository get() {
    // The module method named providesUsageRepository is the one that builds the summary
    // repository.
    return Preconditions.checkNotNull(
        module.providesUsageRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsageSummaryRepository> create(UsageModule module) {
    return new UsageModule_ProvidesUsageRepositoryFactory(module);
  }

  /** Proxies {@link UsageModule#providesUsageRepository()}. */
  public static UsageSummaryRepository proxyProvidesUsageRepository(UsageModule instance) {
    // Unlike get, this forward does not check for null.
    return instance.providesUsageRepository();
  }
}
