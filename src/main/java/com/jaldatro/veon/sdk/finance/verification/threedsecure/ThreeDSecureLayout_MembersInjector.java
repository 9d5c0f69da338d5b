/*
 * Fills the two injected fields of ThreeDSecureLayout from providers. The constructor, reached
 * directly or through create, keeps one provider for the presenter and one for the state
 * repository; injectMembers asks both for a value on every call, and the static helpers set a
 * single field. Whether two layouts share a presenter or repository instance therefore depends on
 * what the providers return.
 */
package com.jaldatro.veon.sdk.finance.verification.threedsecure;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThreeDSecureLayout_MembersInjector implements MembersInjector<ThreeDSecureLayout> {

    private final Provider<ThreeDSecureVerificationPresenter> mPresenterProvider;
    private final Provider<ThreeDSecureStateRepository> mStateRepositoryProvider;

    public ThreeDSecureLayout_MembersInjector(Provider<ThreeDSecureVerificationPresenter> mPresenterProvider,
                                              Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
        // These asserts only run when assertions are enabled; otherwise a null provider is kept
        // and fails only when injection calls get().
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
        assert mStateRepositoryProvider != null;
        this.mStateRepositoryProvider = mStateRepositoryProvider;
    }

    public static MembersInjector<ThreeDSecureLayout> create(Provider<ThreeDSecureVerificationPresenter> mPresenterProvider,
                                                             Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
        return new ThreeDSecureLayout_MembersInjector(mPresenterProvider, mStateRepositoryProvider);
    }

    @Override
    public void injectMembers(ThreeDSecureLayout instance) {
        // A null instance fails here with a message, before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPresenter = mPresenterProvider.get();
        instance.mStateRepository = mStateRepositoryProvider.get();
    }

    /**
     * The single-field helpers have no null check, so a null instance fails on the field
     * assignment.
     */
    public static void injectMPresenter(ThreeDSecureLayout instance, Provider<ThreeDSecureVerificationPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMStateRepository(ThreeDSecureLayout instance, Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
        instance.mStateRepository = mStateRepositoryProvider.get();
    }
}
