/*
 * Supplies the I/O Scheduler by calling UsageModule.provideScheduler on each get and throwing if
 * it returns null. create and the static proxy both forward to the module.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class UsageModule_ProvideSchedulerFactory implements Factory<Scheduler> {
  private final UsageModule module;

  public UsageModule_ProvideSchedulerFactory(UsageModule module) {
    // This assert is checked only when JVM assertions are on.
    assert module != null;
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return Preconditions.checkNotNull(
        module.provideScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(UsageModule module) {
    return new UsageModule_ProvideSchedulerFactory(module);
  }

  /** Proxies {@link UsageModule#provideScheduler()}. */
  public static Scheduler proxyProvideScheduler(UsageModule instance) {
    return instance.provideScheduler();
  }
}
