/*
 * Dagger members injector that fills the layout's presenter and state repository fields from two
 * providers. injectMembers sets both fields in one call, while the static methods each set a
 * single field.
 */
package com.jaldatro.veon.sdk.finance.verification.threedsecure;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationAfterPaymentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThreeDSecureAfterPaymentLayout_MembersInjector implements MembersInjector<ThreeDSecureAfterPaymentLayout> {
    private final Provider<ThreeDSecureVerificationAfterPaymentPresenter> mPresenterProvider;
    private final Provider<ThreeDSecureStateRepository> mStateRepositoryProvider;

    /**
     * The null checks are asserts, so they run only when assertions are enabled; otherwise a null
     * provider fails later, at get().
     */
    public ThreeDSecureAfterPaymentLayout_MembersInjector(Provider<ThreeDSecureVerificationAfterPaymentPresenter> mPresenterProvider, Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
        assert mStateRepositoryProvider != null;
        this.mStateRepositoryProvider = mStateRepositoryProvider;
    }

    public static MembersInjector<ThreeDSecureAfterPaymentLayout> create(Provider<ThreeDSecureVerificationAfterPaymentPresenter> mPresenterProvider, Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
        return new ThreeDSecureAfterPaymentLayout_MembersInjector(mPresenterProvider, mStateRepositoryProvider);
    }

    @Override
    public void injectMembers(ThreeDSecureAfterPaymentLayout instance) {
        // A null instance fails fast with a NullPointerException. Each call asks the providers
        // again, so injecting twice may assign different instances, depending on the bindings.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mPresenter = mPresenterProvider.get();
            instance.mStateRepository = mStateRepositoryProvider.get();
        }
    }

    /**
     * Unlike injectMembers, these methods set one field and do not check the instance for null.
     */
    public static void injectMPresenter(ThreeDSecureAfterPaymentLayout instance, Provider<ThreeDSecureVerificationAfterPaymentPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMStateRepository(ThreeDSecureAfterPaymentLayout instance, Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
        instance.mStateRepository = mStateRepositoryProvider.get();
    }
}
