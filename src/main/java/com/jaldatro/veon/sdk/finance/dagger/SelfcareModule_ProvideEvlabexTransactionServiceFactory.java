/*
 * Supplies the transaction service that SelfcareModule builds from an init API, a scheduler and a
 * payment client. Each get pulls a value from all three providers and calls the module again, with
 * no caching here, so a shared service depends on how the providers and module are scoped.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.evlabex.network.EvlabexInitApi;
import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.EvlabexTransactionService;

import dagger.internal.Factory;

import de.evlabex.paymentsdk.EvlabexClient;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvideEvlabexTransactionServiceFactory implements Factory<EvlabexTransactionService> {
    private final SelfcareModule module;
    private final Provider<EvlabexInitApi> initApiProvider;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<EvlabexClient> evlabexClientProvider;

    /**
     * Arguments are checked for null only when assertions are enabled; otherwise a null provider
     * fails on the first get.
     */
    public SelfcareModule_ProvideEvlabexTransactionServiceFactory(SelfcareModule module, Provider<EvlabexInitApi> initApiProvider, Provider<Scheduler> schedulerProvider, Provider<EvlabexClient> evlabexClientProvider) {
        assert module != null;
        this.module = module;
        assert initApiProvider != null;
        this.initApiProvider = initApiProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert evlabexClientProvider != null;
        this.evlabexClientProvider = evlabexClientProvider;
    }

    @Override
    public EvlabexTransactionService get() {
        // The init API, scheduler and client are resolved in that order and passed in the same
        // order to the module.
        EvlabexTransactionService provided = module.provideEvlabexTransactionService(initApiProvider.get(), schedulerProvider.get(), evlabexClientProvider.get());
        // A null service is turned into a NullPointerException carrying the message below instead
        // of being handed on.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<EvlabexTransactionService> create(SelfcareModule module, Provider<EvlabexInitApi> initApiProvider, Provider<Scheduler> schedulerProvider, Provider<EvlabexClient> evlabexClientProvider) {
        return new SelfcareModule_ProvideEvlabexTransactionServiceFactory(module, initApiProvider, schedulerProvider, evlabexClientProvider);
    }
}
