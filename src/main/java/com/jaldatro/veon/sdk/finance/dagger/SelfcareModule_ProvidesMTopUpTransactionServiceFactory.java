/*
 * Supplies an MtopupTransactionService built by SelfcareModule.providesMTopUpTransactionService
 * from a Scheduler, an MtopupApi and a ReceiptPreferenceProvider. The three inputs are drawn from
 * their providers on each get() call and are not cached here. The module's result is checked, so a
 * null is reported as a NullPointerException instead of being passed on.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.MtopupTransactionService;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvidesMTopUpTransactionServiceFactory implements Factory<MtopupTransactionService> {
    private final SelfcareModule module;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<MtopupApi> mtopupApiProvider;
    private final Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider;

    /**
     * These assert checks guard against null providers only when Java assertions are enabled.
     */
    public SelfcareModule_ProvidesMTopUpTransactionServiceFactory(SelfcareModule module, Provider<Scheduler> schedulerProvider, Provider<MtopupApi> mtopupApiProvider, Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider) {
        assert module != null;
        this.module = module;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert mtopupApiProvider != null;
        this.mtopupApiProvider = mtopupApiProvider;
        assert receiptPreferenceProviderProvider != null;
        this.receiptPreferenceProviderProvider = receiptPreferenceProviderProvider;
    }

    @Override
    public MtopupTransactionService get() {
        // A fresh value is requested from each of the three providers on every call, so whether
        // instances are shared depends on how those providers are scoped.
        MtopupTransactionService provided = module.providesMTopUpTransactionService(schedulerProvider.get(), mtopupApiProvider.get(), receiptPreferenceProviderProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Each call creates a separate factory object.
     */
    public static Factory<MtopupTransactionService> create(SelfcareModule module, Provider<Scheduler> schedulerProvider, Provider<MtopupApi> mtopupApiProvider, Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider) {
        return new SelfcareModule_ProvidesMTopUpTransactionServiceFactory(module, schedulerProvider, mtopupApiProvider, receiptPreferenceProviderProvider);
    }
}
