/*
 * Builds a TransactionServiceFactory on demand. Each get() asks all four providers for a value and
 * passes the identity repository and the Evlabex, Mtopup and Wind transaction services to
 * SelfcareModule.provideTransactionServiceFactory. The module and the providers are fixed when the
 * factory is constructed, either directly or through the static create(), and are never replaced.
 * A null returned by the module method is turned into a NullPointerException, so get() either
 * returns a non-null factory or throws.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.EvlabexTransactionService;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.WindTransactionService;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.MtopupTransactionService;
import com.jaldatro.veon.sdk.finance.psp.transaction.TransactionServiceFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfcareModule_ProvideTransactionServiceFactoryFactory implements Factory<TransactionServiceFactory> {
    private final SelfcareModule module;
    private final Provider<IdentityRepository> identityRepositoryProvider;
    private final Provider<EvlabexTransactionService> evlabexTransactionServiceProvider;
    private final Provider<MtopupTransactionService> mtopupTransactionServiceProvider;
    private final Provider<WindTransactionService> windTransactionServiceProvider;

    public SelfcareModule_ProvideTransactionServiceFactoryFactory(SelfcareModule module, Provider<IdentityRepository> identityRepositoryProvider, Provider<EvlabexTransactionService> evlabexTransactionServiceProvider, Provider<MtopupTransactionService> mtopupTransactionServiceProvider, Provider<WindTransactionService> windTransactionServiceProvider) {
        // These asserts reject null arguments only when Java assertions are enabled. With
        // assertions off, a null is stored and shows up as a NullPointerException on the first
        // get().
        assert module != null;
        this.module = module;
        assert identityRepositoryProvider != null;
        this.identityRepositoryProvider = identityRepositoryProvider;
        assert evlabexTransactionServiceProvider != null;
        this.evlabexTransactionServiceProvider = evlabexTransactionServiceProvider;
        assert mtopupTransactionServiceProvider != null;
        this.mtopupTransactionServiceProvider = mtopupTransactionServiceProvider;
        assert windTransactionServiceProvider != null;
        this.windTransactionServiceProvider = windTransactionServiceProvider;
    }

    @Override
    public TransactionServiceFactory get() {
        // All four providers are called again on every get(), in argument order. Whether two calls
        // share the same services therefore depends on how those providers are scoped, not on this
        // class.
        TransactionServiceFactory provided = module.provideTransactionServiceFactory(identityRepositoryProvider.get(), evlabexTransactionServiceProvider.get(), mtopupTransactionServiceProvider.get(), windTransactionServiceProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Returns a new instance on every call; nothing is cached here.
     */
    public static Factory<TransactionServiceFactory> create(SelfcareModule module, Provider<IdentityRepository> identityRepositoryProvider, Provider<EvlabexTransactionService> evlabexTransactionServiceProvider, Provider<MtopupTransactionService> mtopupTransactionServiceProvider, Provider<WindTransactionService> windTransactionServiceProvider) {
        return new SelfcareModule_ProvideTransactionServiceFactoryFactory(module, identityRepositoryProvider, evlabexTransactionServiceProvider, mtopupTransactionServiceProvider, windTransactionServiceProvider);
    }
}
