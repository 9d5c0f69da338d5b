/*
 * Supplies the rx Scheduler that ApplicationModule provides, asking the module on every get.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class ApplicationModule_ProvideSchedulerFactory implements Factory<Scheduler> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSchedulerFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;

  }

  @Override
  public Scheduler get() {
    // The module must not return null; if it does, this throws with the message below.
    return Preconditions.checkNotNull(
        module.provideScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(ApplicationModule module) {
    return new ApplicationModule_ProvideSchedulerFactory(module);
  }

  /**
   * Returns the module's scheduler unchecked, for callers that hold the module themselves.
   */
  public static Scheduler proxyProvideScheduler(ApplicationModule instance) {
    return instance.provideScheduler();
  }
}
