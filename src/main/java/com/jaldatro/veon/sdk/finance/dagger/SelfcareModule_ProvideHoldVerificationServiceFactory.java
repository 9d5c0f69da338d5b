/*
 * Creates a HoldVerificationService from an rx Scheduler and the MtopupApi through
 * SelfcareModule.provideHoldVerificationService. Both are taken from providers at each get(), with
 * the scheduler first. The factory keeps no instance, so each get() calls the module again.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationService;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvideHoldVerificationServiceFactory implements Factory<HoldVerificationService> {
    private final SelfcareModule module;
    /**
     * This provider is typed only as Scheduler, so which scheduler arrives depends on the binding
     * the graph supplies for it.
     */
    private final Provider<Scheduler> ioSchedulerProvider;
    private final Provider<MtopupApi> mtopupApiProvider;

    public SelfcareModule_ProvideHoldVerificationServiceFactory(SelfcareModule module, Provider<Scheduler> ioSchedulerProvider, Provider<MtopupApi> mtopupApiProvider) {
        assert module != null;
        this.module = module;
        // Effective only when assertions are enabled; a stored null provider otherwise throws a
        // NullPointerException on the first get().
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert mtopupApiProvider != null;
        this.mtopupApiProvider = mtopupApiProvider;
    }

    @Override
    public HoldVerificationService get() {
        // The scheduler is resolved before the API; if that throws, the API is never requested and
        // the module is never called.
        HoldVerificationService provided = module.provideHoldVerificationService(ioSchedulerProvider.get(), mtopupApiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<HoldVerificationService> create(SelfcareModule module, Provider<Scheduler> ioSchedulerProvider, Provider<MtopupApi> mtopupApiProvider) {
        return new SelfcareModule_ProvideHoldVerificationServiceFactory(module, ioSchedulerProvider, mtopupApiProvider);
    }
}
