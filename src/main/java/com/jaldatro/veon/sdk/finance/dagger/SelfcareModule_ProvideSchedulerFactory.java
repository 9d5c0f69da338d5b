/*
 * Supplies SelfcareModule's rx Scheduler, calling the module on each get.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import dagger.internal.Factory;

import rx.Scheduler;

public final class SelfcareModule_ProvideSchedulerFactory implements Factory<Scheduler> {
    private final SelfcareModule module;

    public SelfcareModule_ProvideSchedulerFactory(SelfcareModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Scheduler get() {
        Scheduler provided = module.provideScheduler();
        // A null scheduler throws NullPointerException with the message below rather than being
        // passed to consumers.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Scheduler> create(SelfcareModule module) {
        return new SelfcareModule_ProvideSchedulerFactory(module);
    }
}
