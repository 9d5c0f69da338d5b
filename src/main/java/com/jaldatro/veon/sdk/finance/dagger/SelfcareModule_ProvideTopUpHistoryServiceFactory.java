/*
 * Supplies the top-up history service that SelfcareModule builds from a history API and a
 * scheduler, each taken from its provider. Every get resolves both providers and calls the module
 * again, so nothing is cached in this class.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.history.TopUpHistoryApi;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryService;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvideTopUpHistoryServiceFactory implements Factory<TopUpHistoryService> {
    private final SelfcareModule module;
    /**
     * Resolved only inside get and passed as the module's first argument.
     */
    private final Provider<TopUpHistoryApi> topUpHistoryApiServiceProvider;
    private final Provider<Scheduler> schedulerProvider;

    /**
     * The asserts reject null arguments only when assertions are on; otherwise the failure shows
     * up at the first get.
     */
    public SelfcareModule_ProvideTopUpHistoryServiceFactory(SelfcareModule module, Provider<TopUpHistoryApi> topUpHistoryApiServiceProvider, Provider<Scheduler> schedulerProvider) {
        assert module != null;
        this.module = module;
        assert topUpHistoryApiServiceProvider != null;
        this.topUpHistoryApiServiceProvider = topUpHistoryApiServiceProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public TopUpHistoryService get() {
        // The history API is resolved before the scheduler, matching the module's argument order.
        TopUpHistoryService provided = module.provideTopUpHistoryService(topUpHistoryApiServiceProvider.get(), schedulerProvider.get());
        // A null service throws NullPointerException with this message, so no consumer gets null
        // from this factory.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<TopUpHistoryService> create(SelfcareModule module, Provider<TopUpHistoryApi> topUpHistoryApiServiceProvider, Provider<Scheduler> schedulerProvider) {
        return new SelfcareModule_ProvideTopUpHistoryServiceFactory(module, topUpHistoryApiServiceProvider, schedulerProvider);
    }
}
