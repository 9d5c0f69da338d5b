/*
 * Wraps OnBoardingModule.provideScheduler as a Dagger Factory of Scheduler, rejecting a null
 * result with NullPointerException.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import dagger.internal.Factory;

import rx.Scheduler;

/**
 * Supplies the "onboarding.scheduler_io" scheduler; there are no dependencies.
 */
public final class OnBoardingModule_ProvideSchedulerFactory implements Factory<Scheduler> {

    private final OnBoardingModule module;

    public OnBoardingModule_ProvideSchedulerFactory(OnBoardingModule module) {
        // A null module gets past this only if assertions are off, and then fails in get().
        assert module instanceof OnBoardingModule;
        this.module = module;
    }

    @Override
    public Scheduler get() {
        // No caching in the factory; whether callers share one Scheduler depends on what the
        // module returns on each call.
        Scheduler provided = module.provideScheduler();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Scheduler> create(OnBoardingModule module) {
        return new OnBoardingModule_ProvideSchedulerFactory(module);
    }

    /**
     * Direct module call without the null check.
     */
    public static Scheduler proxyProvideScheduler(OnBoardingModule instance) {
        return instance.provideScheduler();
    }
}
