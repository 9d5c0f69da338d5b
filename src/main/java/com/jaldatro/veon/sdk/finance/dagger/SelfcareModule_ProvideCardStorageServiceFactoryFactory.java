/*
 * Produces a CardStorageServiceFactory by resolving the identity repository and three card store
 * services, one each for Evlabex, Mtopup and Wind, and handing all four to
 * SelfcareModule.provideCardStorageServiceFactory. The fields hold providers rather than
 * instances, so each of the three services is built only when get() runs. Because get() resolves
 * them all on every call, each call builds every service even if the resulting factory later uses
 * only one of them. The constructor stores its arguments, and the static create() gives the same
 * result typed as Factory.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.WindCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CardStorageServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.MtopupCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.EvlabexCreditCardStoreService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfcareModule_ProvideCardStorageServiceFactoryFactory implements Factory<CardStorageServiceFactory> {
    private final SelfcareModule module;
    private final Provider<IdentityRepository> identityRepositoryProvider;
    /**
     * Each of these three store-service providers is asked on every get(), whichever card store
     * the identity later leads to.
     */
    private final Provider<EvlabexCreditCardStoreService> evlabexCreditCardStoreServiceProvider;
    private final Provider<MtopupCreditCardStoreService> mtopupCreditCardStoreServiceProvider;
    private final Provider<WindCreditCardStoreService> windCreditCardStoreServiceProvider;

    public SelfcareModule_ProvideCardStorageServiceFactoryFactory(SelfcareModule module, Provider<IdentityRepository> identityRepositoryProvider, Provider<EvlabexCreditCardStoreService> evlabexCreditCardStoreServiceProvider, Provider<MtopupCreditCardStoreService> mtopupCreditCardStoreServiceProvider, Provider<WindCreditCardStoreService> windCreditCardStoreServiceProvider) {
        // These assertions are active only when assertions are enabled; otherwise a null module or
        // provider fails at the first get() with a NullPointerException.
        assert module != null;
        this.module = module;
        assert identityRepositoryProvider != null;
        this.identityRepositoryProvider = identityRepositoryProvider;
        assert evlabexCreditCardStoreServiceProvider != null;
        this.evlabexCreditCardStoreServiceProvider = evlabexCreditCardStoreServiceProvider;
        assert mtopupCreditCardStoreServiceProvider != null;
        this.mtopupCreditCardStoreServiceProvider = mtopupCreditCardStoreServiceProvider;
        assert windCreditCardStoreServiceProvider != null;
        this.windCreditCardStoreServiceProvider = windCreditCardStoreServiceProvider;
    }

    @Override
    public CardStorageServiceFactory get() {
        // Resolution order is identity repository, then the Evlabex, Mtopup and Wind services. An
        // exception from one leaves the rest unrequested.
        CardStorageServiceFactory provided = module.provideCardStorageServiceFactory(identityRepositoryProvider.get(), evlabexCreditCardStoreServiceProvider.get(), mtopupCreditCardStoreServiceProvider.get(), windCreditCardStoreServiceProvider.get());
        // The module method must not return null, so a null result is turned into a
        // NullPointerException here rather than passed to the object that asked for it.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Same as calling the constructor; it exists so callers can hold the result as
     * Factory<CardStorageServiceFactory>.
     */
    public static Factory<CardStorageServiceFactory> create(SelfcareModule module, Provider<IdentityRepository> identityRepositoryProvider, Provider<EvlabexCreditCardStoreService> evlabexCreditCardStoreServiceProvider, Provider<MtopupCreditCardStoreService> mtopupCreditCardStoreServiceProvider, Provider<WindCreditCardStoreService> windCreditCardStoreServiceProvider) {
        return new SelfcareModule_ProvideCardStorageServiceFactoryFactory(module, identityRepositoryProvider, evlabexCreditCardStoreServiceProvider, mtopupCreditCardStoreServiceProvider, windCreditCardStoreServiceProvider);
    }
}
