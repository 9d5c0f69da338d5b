/*
 * Turns the module's provideScheduler() into a Dagger Provider. get() asks the module on every
 * call and throws on a null result, whereas the static proxy returns whatever the module gives.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class SubscriptionsModule_ProvideSchedulerFactory implements Factory<Scheduler> {
  private final SubscriptionsModule module;

  public SubscriptionsModule_ProvideSchedulerFactory(SubscriptionsModule module) {
    // Checked only when assertions are enabled; a null module otherwise fails inside get().
    assert module != null;
    this.module = module;

  }

  @Override
  public Scheduler get() {
    return Preconditions.checkNotNull(
        module.provideScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(SubscriptionsModule module) {
    return new SubscriptionsModule_ProvideSchedulerFactory(module);
  }

  public static Scheduler proxyProvideScheduler(SubscriptionsModule instance) {
    return instance.provideScheduler();
  }
}
