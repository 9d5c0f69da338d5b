/*
 * Exposes the module's provideScheduler() as a Dagger Provider. get() calls the module on each use
 * and throws if it returns null, while the static proxy calls it unchecked.
 */
package com.jaldatro.veon.sdk.selfcare.consents.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class SettingsModule_ProvideSchedulerFactory implements Factory<Scheduler> {
  private final SettingsModule module;

  public SettingsModule_ProvideSchedulerFactory(SettingsModule module) {
    // Checked only with assertions enabled; a null module otherwise fails inside get().
    assert module != null;
    this.module = module;

  }

  @Override
  public Scheduler get() {
    return Preconditions.checkNotNull(
        module.provideScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(SettingsModule module) {
    return new SettingsModule_ProvideSchedulerFactory(module);
  }

  public static Scheduler proxyProvideScheduler(SettingsModule instance) {
    return instance.provideScheduler();
  }
}
