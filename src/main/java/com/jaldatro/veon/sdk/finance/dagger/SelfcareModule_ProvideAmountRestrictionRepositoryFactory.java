/*
 * Supplies an AmountRestrictionRepository by resolving a single top-up service, an auto top-up
 * service and their two transaction data providers, then passing all four to
 * SelfcareModule.provideAmountRestrictionRepository. The constructor only stores the module and
 * the four providers, so nothing is resolved until get() runs. Each get() asks every provider
 * again and calls the module method anew, and the factory caches nothing between calls. create()
 * reaches the same constructor through a static method typed as Factory.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpService;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountRestrictionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfcareModule_ProvideAmountRestrictionRepositoryFactory implements Factory<AmountRestrictionRepository> {
    private final SelfcareModule module;
    private final Provider<SingleTopUpService> singleServiceProvider;
    private final Provider<AutoTopUpService> autoServiceProvider;
    private final Provider<SingleTransactionDataProvider> singleTransactionDataProvider;
    private final Provider<AutoTransactionDataProvider> autoTransactionDataProvider;

    public SelfcareModule_ProvideAmountRestrictionRepositoryFactory(SelfcareModule module, Provider<SingleTopUpService> singleServiceProvider, Provider<AutoTopUpService> autoServiceProvider, Provider<SingleTransactionDataProvider> singleTransactionDataProvider, Provider<AutoTransactionDataProvider> autoTransactionDataProvider) {
        // These checks run only when assertions are enabled; otherwise a null argument is stored
        // and first shows up as a NullPointerException inside get().
        assert module != null;
        this.module = module;
        assert singleServiceProvider != null;
        this.singleServiceProvider = singleServiceProvider;
        assert autoServiceProvider != null;
        this.autoServiceProvider = autoServiceProvider;
        assert singleTransactionDataProvider != null;
        this.singleTransactionDataProvider = singleTransactionDataProvider;
        assert autoTransactionDataProvider != null;
        this.autoTransactionDataProvider = autoTransactionDataProvider;
    }

    @Override
    public AmountRestrictionRepository get() {
        // Java evaluates arguments left to right, so the providers are asked in the order single
        // service, auto service, single data provider, auto data provider. An exception from one
        // stops the later ones and the module call.
        AmountRestrictionRepository provided = module.provideAmountRestrictionRepository(singleServiceProvider.get(), autoServiceProvider.get(), singleTransactionDataProvider.get(), autoTransactionDataProvider.get());
        // Turning a null result into an exception means callers of get() never receive null, and
        // the fault shows up at the point of injection.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AmountRestrictionRepository> create(SelfcareModule module, Provider<SingleTopUpService> singleServiceProvider, Provider<AutoTopUpService> autoServiceProvider, Provider<SingleTransactionDataProvider> singleTransactionDataProvider, Provider<AutoTransactionDataProvider> autoTransactionDataProvider) {
        return new SelfcareModule_ProvideAmountRestrictionRepositoryFactory(module, singleServiceProvider, autoServiceProvider, singleTransactionDataProvider, autoTransactionDataProvider);
    }
}
