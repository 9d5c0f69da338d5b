/*
 * Sets the presenter and identity repository fields of an OffersCheckoutLayout from two providers,
 * and is used through the SubscriptionsComponent injection that buildLayout calls. Each injection
 * call asks its provider for a fresh get(), so whether instances are shared depends on the
 * provider's scope.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class OffersCheckoutLayout_MembersInjector implements MembersInjector<OffersCheckoutLayout> {

    private final Provider<OfferCheckoutPresenter> mPresenterProvider;

    private final Provider<IdentityRepository> mIdentityRepositoryProvider;

    /**
     * The asserts run only when JVM assertions are enabled, so null providers are otherwise
     * accepted here and fail later at get().
     */
    public OffersCheckoutLayout_MembersInjector(Provider<OfferCheckoutPresenter> pPresenterProvider, Provider<IdentityRepository> pIdentityRepositoryProvider) {
        assert pPresenterProvider != null;
        mPresenterProvider = pPresenterProvider;
        assert pIdentityRepositoryProvider != null;
        mIdentityRepositoryProvider = pIdentityRepositoryProvider;
    }

    public static MembersInjector<OffersCheckoutLayout> create(Provider<OfferCheckoutPresenter> pPresenterProvider, Provider<IdentityRepository> pIdentityRepositoryProvider) {
        return new OffersCheckoutLayout_MembersInjector(pPresenterProvider, pIdentityRepositoryProvider);
    }

    @Override
    public void injectMembers(OffersCheckoutLayout pInstance) {
        // A null target is rejected before any provider is queried, so no provider is asked for an
        // instance for a null view.
        if (pInstance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        pInstance.mPresenter = mPresenterProvider.get();
        pInstance.mIdentityRepository = mIdentityRepositoryProvider.get();
    }

    /**
     * Sets a single field, for callers that need to replace one dependency without running
     * injectMembers.
     */
    public static void injectMPresenter(OffersCheckoutLayout pInstance, Provider<OfferCheckoutPresenter> pPresenterProvider) {
        pInstance.mPresenter = pPresenterProvider.get();
    }

    public static void injectMIdentityRepository(OffersCheckoutLayout pInstance, Provider<IdentityRepository> pIdentityRepositoryProvider) {
        pInstance.mIdentityRepository = pIdentityRepositoryProvider.get();
    }
}
