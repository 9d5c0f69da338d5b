/*
 * Builds ThreeDSecureVerificationAfterPaymentPresenter instances for dependency injection from two
 * providers, one for the verification service and one for the single-transaction data provider.
 * The providers are stored at construction and read on each get call.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure;

import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThreeDSecureVerificationAfterPaymentPresenter_Factory implements Factory<ThreeDSecureVerificationAfterPaymentPresenter> {
    private final Provider<ThreeDSecureVerificationService> threeDSecureVerificationServiceProvider;
    private final Provider<SingleTransactionDataProvider> singleTransactionDataProviderProvider;

    public ThreeDSecureVerificationAfterPaymentPresenter_Factory(Provider<ThreeDSecureVerificationService> threeDSecureVerificationServiceProvider, Provider<SingleTransactionDataProvider> singleTransactionDataProviderProvider) {
        // Java assertions run only when enabled, so without them a null provider is stored and
        // fails only when get is called.
        assert threeDSecureVerificationServiceProvider != null;
        this.threeDSecureVerificationServiceProvider = threeDSecureVerificationServiceProvider;

        assert singleTransactionDataProviderProvider != null;
        this.singleTransactionDataProviderProvider = singleTransactionDataProviderProvider;
    }

    @Override
    public ThreeDSecureVerificationAfterPaymentPresenter get() {
        return new ThreeDSecureVerificationAfterPaymentPresenter(
                threeDSecureVerificationServiceProvider.get(), singleTransactionDataProviderProvider.get());
    }

    /**
     * Static shortcut that wraps the constructor so callers can obtain the factory as a Factory
     * type.
     */
    public static Factory<ThreeDSecureVerificationAfterPaymentPresenter> create(Provider<ThreeDSecureVerificationService> threeDSecureVerificationServiceProvider, Provider<SingleTransactionDataProvider> singleTransactionDataProviderProvider) {
        return new ThreeDSecureVerificationAfterPaymentPresenter_Factory(threeDSecureVerificationServiceProvider, singleTransactionDataProviderProvider);
    }
}
