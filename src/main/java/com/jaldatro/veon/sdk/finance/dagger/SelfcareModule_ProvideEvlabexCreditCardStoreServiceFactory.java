/*
 * Supplies the credit card store service that SelfcareModule builds from an init API, a scheduler
 * and a payment client, each taken from its own provider. Every get resolves the three providers
 * and calls the module again, so any sharing of the service comes from the providers or the module
 * rather than from this class.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.evlabex.network.EvlabexInitApi;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.EvlabexCreditCardStoreService;

import dagger.internal.Factory;

import de.evlabex.paymentsdk.EvlabexClient;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvideEvlabexCreditCardStoreServiceFactory implements Factory<EvlabexCreditCardStoreService> {
    private final SelfcareModule module;
    private final Provider<EvlabexInitApi> initApiProvider;
    private final Provider<Scheduler> ioSchedulerProvider;
    private final Provider<EvlabexClient> evlabexClientProvider;

    /**
     * The asserts check the arguments only with assertions on; a null provider otherwise shows up
     * at the first get.
     */
    public SelfcareModule_ProvideEvlabexCreditCardStoreServiceFactory(SelfcareModule module, Provider<EvlabexInitApi> initApiProvider, Provider<Scheduler> ioSchedulerProvider, Provider<EvlabexClient> evlabexClientProvider) {
        assert module != null;
        this.module = module;
        assert initApiProvider != null;
        this.initApiProvider = initApiProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert evlabexClientProvider != null;
        this.evlabexClientProvider = evlabexClientProvider;
    }

    @Override
    public EvlabexCreditCardStoreService get() {
        // Providers are resolved in the order init API, scheduler, client before the module runs.
        EvlabexCreditCardStoreService provided = module.provideEvlabexCreditCardStoreService(initApiProvider.get(), ioSchedulerProvider.get(), evlabexClientProvider.get());
        // A null service throws NullPointerException with this message, so a consumer never
        // receives null from this factory.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * There is no static shortcut that calls the module directly; create is the only static entry
     * point.
     */
    public static Factory<EvlabexCreditCardStoreService> create(SelfcareModule module, Provider<EvlabexInitApi> initApiProvider, Provider<Scheduler> ioSchedulerProvider, Provider<EvlabexClient> evlabexClientProvider) {
        return new SelfcareModule_ProvideEvlabexCreditCardStoreServiceFactory(module, initApiProvider, ioSchedulerProvider, evlabexClientProvider);
    }
}
