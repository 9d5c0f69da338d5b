/*
 * Supplies WindPayPalServiceImpl instances by calling SelfcareModule.provideWindPayPalService with
 * a Scheduler and a WindInitApi taken from their providers on every get(). It fails with a
 * NullPointerException if the module returns null.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.WindPayPalServiceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvideWindPayPalServiceFactory implements Factory<WindPayPalServiceImpl> {
    private final SelfcareModule module;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<WindInitApi> windInitApiProvider;

    /**
     * The null asserts run only when Java assertions are enabled.
     */
    public SelfcareModule_ProvideWindPayPalServiceFactory(SelfcareModule module, Provider<Scheduler> schedulerProvider, Provider<WindInitApi> windInitApiProvider) {
        assert module != null;
        this.module = module;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert windInitApiProvider != null;
        this.windInitApiProvider = windInitApiProvider;
    }

    @Override
    public WindPayPalServiceImpl get() {
        // Both providers are asked again on each call, so whether the Scheduler or the API is
        // shared between calls is decided by their own scoping.
        WindPayPalServiceImpl provided = module.provideWindPayPalService(schedulerProvider.get(), windInitApiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<WindPayPalServiceImpl> create(SelfcareModule module, Provider<Scheduler> schedulerProvider, Provider<WindInitApi> windInitApiProvider) {
        return new SelfcareModule_ProvideWindPayPalServiceFactory(module, schedulerProvider, windInitApiProvider);
    }
}
