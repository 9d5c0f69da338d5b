/*
 * Picks the partner transaction service for the current user. It reads the identity, maps its
 * associated opco to a provider through PaymentServiceProvider.findByOpco and returns the matching
 * injected service. All three services are injected up front and the choice is made on every
 * getService call, so the next call sees any change of identity.
 */
package com.jaldatro.veon.sdk.finance.psp;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.WindTransactionService;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.MtopupTransactionService;
import com.jaldatro.veon.sdk.finance.psp.transaction.PartnerTransactionService;
import com.jaldatro.veon.sdk.finance.psp.transaction.TransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.EvlabexTransactionService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class TransactionServiceFactoryImpl implements TransactionServiceFactory {

    private final IdentityRepository mRepository;
    private final EvlabexTransactionService mEvlabexTransactionService;
    private final MtopupTransactionService mMtopupTransactionService;
    private final WindTransactionService mWindTransactionService;

    @Inject
    public TransactionServiceFactoryImpl(@NotNull IdentityRepository identityRepository,
                                         @NotNull EvlabexTransactionService evlabexTransactionService,
                                         @NotNull MtopupTransactionService mtopupTransactionService,
                                         @NotNull WindTransactionService windTransactionService) {
        // Each dependency is checked at construction, so a null one fails here rather than inside
        // getService.
        mRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mEvlabexTransactionService = Preconditions.checkNotNull(evlabexTransactionService, "evlabexTransactionService");
        mMtopupTransactionService = Preconditions.checkNotNull(mtopupTransactionService, "mtopupTransactionService");
        mWindTransactionService = Preconditions.checkNotNull(windTransactionService, "windTransactionService");
    }

    @Override
    public PartnerTransactionService getService() {
        PartnerTransactionService transactionService;
        final Identity identity = mRepository.getIdentity();
        // Without an identity there is no opco to route by, so the call fails.
        if (identity == null) {
            throw new IllegalStateException("Trying to use payment service with non-op user");
        }
        switch (PaymentServiceProvider.findByOpco(identity.getAssociatedOpCo())) {
            case EVLABEX:
                transactionService = mEvlabexTransactionService;
                break;
            case MTOPUP:
                transactionService = mMtopupTransactionService;
                break;
            case WIND_PSP:
                transactionService = mWindTransactionService;
                break;
            // UNKNOWN, returned for any opco outside the mapped ones, has no service and throws.
            default:
                throw new IllegalStateException("Payment not supported with this opco");
        }

        return transactionService;
    }
}
