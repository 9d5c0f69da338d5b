/*
 * Picks the credit card storage service for the signed-in user. The four dependencies are injected
 * and stored after null checks. On every call, getService reads the identity from the repository,
 * maps its associated op co to a PaymentServiceProvider through findByOpco, and returns the
 * matching one of the three services. With no identity it throws IllegalStateException, so an
 * identity must be in the repository before a service is requested.
 */
package com.jaldatro.veon.sdk.finance.psp;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.WindCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CardStorageServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.MtopupCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.EvlabexCreditCardStoreService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class CardStorageServiceFactoryImpl implements CardStorageServiceFactory
{
    /**
     * Source of the current Identity; it is queried on each getService call and never cached here.
     */
    private final IdentityRepository                   mRepository;
    private final EvlabexCreditCardStoreService       mEvlabexCreditCardStoreService;
    private final MtopupCreditCardStoreService         mMtopupCreditCardStoreService;
    private final WindCreditCardStoreService           mWindCreditCardStoreService;

    @Inject
    public CardStorageServiceFactoryImpl(@NotNull final IdentityRepository repository,
                                         @NotNull final EvlabexCreditCardStoreService evlabexCreditCardStoreService,
                                         @NotNull final MtopupCreditCardStoreService mtopupCreditCardStoreService,
                                         @NotNull final WindCreditCardStoreService windCreditCardStoreService)
    {
        super();
        mRepository = Preconditions.checkNotNull(repository, "repository");
        mEvlabexCreditCardStoreService = Preconditions.checkNotNull(evlabexCreditCardStoreService, "evlabexCreditCardStoreService");
        mMtopupCreditCardStoreService = Preconditions.checkNotNull(mtopupCreditCardStoreService, "mtopupCreditCardStoreService");
        mWindCreditCardStoreService = Preconditions.checkNotNull(windCreditCardStoreService, "windCreditCardStoreService");
    }

    @Override
    public CreditCardStoreService getService()
    {
        // Read fresh each time, so a change of identity changes the service returned on the next
        // call.
        Identity identity = mRepository.getIdentity();
        if (identity != null)
        {
            // Only EVLABEX, MTOPUP and WIND_PSP have a card storage service. Any other provider
            // throws IllegalStateException.
            switch(PaymentServiceProvider.findByOpco(identity.getAssociatedOpCo()))
            {
                case EVLABEX:
                    return mEvlabexCreditCardStoreService;
                case MTOPUP:
                    return mMtopupCreditCardStoreService;
                case WIND_PSP:
                    return mWindCreditCardStoreService;
                default:
                    throw new IllegalStateException("Payment not supported with this opco");
            }
        }
        else
        {
            // Without an identity there is no op co to route by, so no service can be chosen.
            throw new IllegalStateException("Trying to use payment service with non-op user");
        }
    }
}
