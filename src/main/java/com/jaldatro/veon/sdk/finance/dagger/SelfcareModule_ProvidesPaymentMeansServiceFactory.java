/*
 * Supplies a PaymentMeansService by passing a PaymentMeansApi and a Scheduler, obtained from their
 * providers on every get(), to SelfcareModule.providesPaymentMeansService. A null result is
 * rejected with a NullPointerException.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvidesPaymentMeansServiceFactory implements Factory<PaymentMeansService> {
    private final SelfcareModule module;
    private final Provider<PaymentMeansApi> paymentMeansApiProvider;
    private final Provider<Scheduler> schedulerProvider;

    /**
     * Null arguments are rejected here only when assertions are enabled.
     */
    public SelfcareModule_ProvidesPaymentMeansServiceFactory(SelfcareModule module, Provider<PaymentMeansApi> paymentMeansApiProvider, Provider<Scheduler> schedulerProvider) {
        assert module != null;
        this.module = module;
        assert paymentMeansApiProvider != null;
        this.paymentMeansApiProvider = paymentMeansApiProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public PaymentMeansService get() {
        // Here the API is passed before the scheduler, the reverse of the Wind and Mtopup
        // factories. Both values are fetched anew on each call.
        PaymentMeansService provided = module.providesPaymentMeansService(paymentMeansApiProvider.get(), schedulerProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Every call returns a new factory object.
     */
    public static Factory<PaymentMeansService> create(SelfcareModule module, Provider<PaymentMeansApi> paymentMeansApiProvider, Provider<Scheduler> schedulerProvider) {
        return new SelfcareModule_ProvidesPaymentMeansServiceFactory(module, paymentMeansApiProvider, schedulerProvider);
    }
}
