/*
 * Hands out a UsageDetailsRepository by calling UsageModule.providesUsageDetailsRepository on each
 * get, and throws with the given message if the module returns null.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import com.solvarel.selfcare.usage.details.UsageDetailsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UsageModule_ProvidesUsageDetailsRepositoryFactory
        implements Factory<UsageDetailsRepository> {
  private final UsageModule module;

  public UsageModule_ProvidesUsageDetailsRepositoryFactory(UsageModule module) {
    // This assert is checked only with assertions on; otherwise a null module fails at the first
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public UsageDetailsRepository get() {
    return Preconditions.checkNotNull(
        module.providesUsageDetailsRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsageDetailsRepository> create(UsageModule module) {
    return new UsageModule_ProvidesUsageDetailsRepositoryFactory(module);
  }

  /** Proxies {@link UsageModule#providesUsageDetailsRepository()}. */
  public static UsageDetailsRepository proxyProvidesUsageDetailsRepository(UsageModule instance) {
    // This forward does no null check and returns the module's result as it is.
    return instance.providesUsageDetailsRepository();
  }
}
