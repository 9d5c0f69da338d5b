/*
 * Supplies a WindTransactionService by passing a Scheduler, a WindFinanceApi and a WindInitApi to
 * SelfcareModule.provideWindTransactionService, each fetched from its provider at call time. Every
 * get() repeats this, and a null from the module becomes a NullPointerException rather than a
 * return value; create() only wraps the constructor.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.WindTransactionService;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvideWindTransactionServiceFactory implements Factory<WindTransactionService> {
    private final SelfcareModule module;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<WindFinanceApi> windFinanceApiProvider;
    private final Provider<WindInitApi> windInitApiProvider;

    /**
     * Arguments are checked for null only when assertions are enabled; otherwise a null provider
     * fails later inside get().
     */
    public SelfcareModule_ProvideWindTransactionServiceFactory(SelfcareModule module, Provider<Scheduler> schedulerProvider, Provider<WindFinanceApi> windFinanceApiProvider, Provider<WindInitApi> windInitApiProvider) {
        assert module != null;
        this.module = module;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert windFinanceApiProvider != null;
        this.windFinanceApiProvider = windFinanceApiProvider;
        assert windInitApiProvider != null;
        this.windInitApiProvider = windInitApiProvider;
    }

    @Override
    public WindTransactionService get() {
        // No instance is kept between calls, so repeated get() calls return whatever the module
        // builds from fresh provider values.
        WindTransactionService provided = module.provideWindTransactionService(schedulerProvider.get(), windFinanceApiProvider.get(), windInitApiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<WindTransactionService> create(SelfcareModule module, Provider<Scheduler> schedulerProvider, Provider<WindFinanceApi> windFinanceApiProvider, Provider<WindInitApi> windInitApiProvider) {
        return new SelfcareModule_ProvideWindTransactionServiceFactory(module, schedulerProvider, windFinanceApiProvider, windInitApiProvider);
    }
}
