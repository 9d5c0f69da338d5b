/*
 * Builds an MtopupCreditCardStoreService from the MtopupApi, an rx Scheduler and a
 * ReceiptPreferenceProvider by calling SelfcareModule.provideMtopupCreditCardStoreService. The
 * three providers are asked on each get() in the order API, scheduler, receipt preferences, so an
 * exception from one leaves the later ones unrequested. The module method is called again on every
 * get(), and a null result is rejected.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.MtopupCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvideMtopupCreditCardStoreServiceFactory implements Factory<MtopupCreditCardStoreService> {
    private final SelfcareModule module;
    private final Provider<MtopupApi> apiProvider;
    private final Provider<Scheduler> schedulerProvider;
    /**
     * Despite its name this field supplies the ReceiptPreferenceProvider, the third argument to
     * the module method.
     */
    private final Provider<ReceiptPreferenceProvider> providerProvider;

    public SelfcareModule_ProvideMtopupCreditCardStoreServiceFactory(SelfcareModule module, Provider<MtopupApi> apiProvider, Provider<Scheduler> schedulerProvider, Provider<ReceiptPreferenceProvider> providerProvider) {
        // Checked only with assertions enabled; a null otherwise surfaces as a
        // NullPointerException from get().
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert providerProvider != null;
        this.providerProvider = providerProvider;
    }

    @Override
    public MtopupCreditCardStoreService get() {
        MtopupCreditCardStoreService provided = module.provideMtopupCreditCardStoreService(apiProvider.get(), schedulerProvider.get(), providerProvider.get());
        // Rejecting null keeps the service reaching its callers non-null.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<MtopupCreditCardStoreService> create(SelfcareModule module, Provider<MtopupApi> apiProvider, Provider<Scheduler> schedulerProvider, Provider<ReceiptPreferenceProvider> providerProvider) {
        return new SelfcareModule_ProvideMtopupCreditCardStoreServiceFactory(module, apiProvider, schedulerProvider, providerProvider);
    }
}
