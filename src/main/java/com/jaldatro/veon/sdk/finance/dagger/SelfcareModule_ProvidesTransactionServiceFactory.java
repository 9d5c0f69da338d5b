/*
 * Supplies a TransactionService from SelfcareModule.providesTransactionService, which receives a
 * TransactionApi, a PaymentMeansApi and a Scheduler drawn from their providers at each get() call.
 * Nothing is cached between calls. A null returned by the module is converted into a
 * NullPointerException, so callers never receive null.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;
import com.jaldatro.veon.sdk.finance.transactions.TransactionApi;
import com.jaldatro.veon.sdk.finance.transactions.TransactionService;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class SelfcareModule_ProvidesTransactionServiceFactory implements Factory<TransactionService> {
    private final SelfcareModule module;
    private final Provider<TransactionApi> transactionApiProvider;
    private final Provider<PaymentMeansApi> paymentMeansApiProvider;
    private final Provider<Scheduler> schedulerProvider;

    /**
     * The asserts enforce non-null providers only while Java assertions are enabled.
     */
    public SelfcareModule_ProvidesTransactionServiceFactory(SelfcareModule module, Provider<TransactionApi> transactionApiProvider, Provider<PaymentMeansApi> paymentMeansApiProvider, Provider<Scheduler> schedulerProvider) {
        assert module != null;
        this.module = module;
        assert transactionApiProvider != null;
        this.transactionApiProvider = transactionApiProvider;
        assert paymentMeansApiProvider != null;
        this.paymentMeansApiProvider = paymentMeansApiProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public TransactionService get() {
        // Unlike the payment-means factory, this one also needs the transaction API; the scheduler
        // again comes last.
        TransactionService provided = module.providesTransactionService(transactionApiProvider.get(), paymentMeansApiProvider.get(), schedulerProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Returns a new, independent factory on each call.
     */
    public static Factory<TransactionService> create(SelfcareModule module, Provider<TransactionApi> transactionApiProvider, Provider<PaymentMeansApi> paymentMeansApiProvider, Provider<Scheduler> schedulerProvider) {
        return new SelfcareModule_ProvidesTransactionServiceFactory(module, transactionApiProvider, paymentMeansApiProvider, schedulerProvider);
    }
}
