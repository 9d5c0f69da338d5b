/*
 * Builds ThreeDSecureVerificationPresenter instances for dependency injection from one provider of
 * the verification service, which it stores at construction and reads on each get call.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThreeDSecureVerificationPresenter_Factory implements Factory<ThreeDSecureVerificationPresenter> {
    private final Provider<ThreeDSecureVerificationService> threeDSecureVerificationServiceProvider;

    public ThreeDSecureVerificationPresenter_Factory(Provider<ThreeDSecureVerificationService> threeDSecureVerificationServiceProvider) {
        assert threeDSecureVerificationServiceProvider != null;
        this.threeDSecureVerificationServiceProvider = threeDSecureVerificationServiceProvider;
    }

    @Override
    public ThreeDSecureVerificationPresenter get() {
        // Each call makes a new presenter and asks the provider again, so whether the service
        // instance is shared depends on the provider's scope.
        return new ThreeDSecureVerificationPresenter(
                threeDSecureVerificationServiceProvider.get());
    }

    public static Factory<ThreeDSecureVerificationPresenter> create(Provider<ThreeDSecureVerificationService> threeDSecureVerificationServiceProvider) {
        return new ThreeDSecureVerificationPresenter_Factory(threeDSecureVerificationServiceProvider);
    }
}
