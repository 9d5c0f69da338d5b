/*
 * Produces a PayPalServiceFactory by passing the IdentityRepository and a WindPayPalServiceImpl to
 * SelfcareModule.providePayPalServiceFactory. The provider is bound to the concrete
 * WindPayPalServiceImpl type rather than an interface, and it is resolved on every get() alongside
 * the identity repository. The factory stores only providers, so each get() resolves both again
 * and re-invokes the module.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.WindPayPalServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalServiceFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfcareModule_ProvidePayPalServiceFactoryFactory implements Factory<PayPalServiceFactory> {
    private final SelfcareModule module;
    private final Provider<IdentityRepository> identityRepositoryProvider;
    /**
     * The service is typed as the concrete Wind implementation, so the graph must be able to
     * supply that exact class.
     */
    private final Provider<WindPayPalServiceImpl> windPayPalServiceProvider;

    public SelfcareModule_ProvidePayPalServiceFactoryFactory(SelfcareModule module, Provider<IdentityRepository> identityRepositoryProvider, Provider<WindPayPalServiceImpl> windPayPalServiceProvider) {
        assert module != null;
        this.module = module;
        assert identityRepositoryProvider != null;
        this.identityRepositoryProvider = identityRepositoryProvider;
        assert windPayPalServiceProvider != null;
        this.windPayPalServiceProvider = windPayPalServiceProvider;
    }

    @Override
    public PayPalServiceFactory get() {
        // The identity repository is resolved first, then the PayPal service, and the module then
        // combines the two.
        PayPalServiceFactory provided = module.providePayPalServiceFactory(identityRepositoryProvider.get(), windPayPalServiceProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<PayPalServiceFactory> create(SelfcareModule module, Provider<IdentityRepository> identityRepositoryProvider, Provider<WindPayPalServiceImpl> windPayPalServiceProvider) {
        return new SelfcareModule_ProvidePayPalServiceFactoryFactory(module, identityRepositoryProvider, windPayPalServiceProvider);
    }
}
