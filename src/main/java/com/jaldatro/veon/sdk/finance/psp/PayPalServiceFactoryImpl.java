/*
 * Chooses the PayPal service for the signed-in user. On every call, getService reads the identity
 * and switches on its associated op co. WIND returns the injected WindPayPalServiceImpl; any other
 * op co, or no identity at all, throws IllegalStateException.
 */
package com.jaldatro.veon.sdk.finance.psp;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.WindPayPalServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalService;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalServiceFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class PayPalServiceFactoryImpl implements PayPalServiceFactory
{
    private final IdentityRepository                   mRepository;
    /**
     * The only PayPal implementation this factory can return.
     */
    private final WindPayPalServiceImpl                mWindPayPalService;

    @Inject
    public PayPalServiceFactoryImpl(@NotNull final IdentityRepository identityRepository,
                                             @NotNull final WindPayPalServiceImpl windPayPalService)
    {
        super();
        mRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mWindPayPalService = Preconditions.checkNotNull(windPayPalService, "evlabexTransactionService");
    }

    @Override
    public PayPalService getService()
    {
        Identity identity = mRepository.getIdentity();
        if (identity != null)
        {
            // Switches on the op co directly, unlike card storage, which first maps it through
            // PaymentServiceProvider; a null op co would throw NullPointerException here.
            switch(identity.getAssociatedOpCo())
            {
                case WIND:
                    return mWindPayPalService;
                default:
                    throw new IllegalStateException("PayPal not supported with this opco");
            }
        }
        else
        {
            throw new IllegalStateException("Trying to use PayPal service with non-op user");
        }
    }
}
