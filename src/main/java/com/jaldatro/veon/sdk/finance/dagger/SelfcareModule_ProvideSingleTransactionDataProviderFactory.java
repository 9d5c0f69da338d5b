/*
 * Wraps SelfcareModule.provideSingleTransactionDataProvider, which takes no dependencies, so get()
 * only calls the module and rejects a null result. The module method is called again on every
 * get().
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.internal.Factory;

public final class SelfcareModule_ProvideSingleTransactionDataProviderFactory implements Factory<SingleTransactionDataProvider> {
    private final SelfcareModule module;

    public SelfcareModule_ProvideSingleTransactionDataProviderFactory(SelfcareModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SingleTransactionDataProvider get() {
        SingleTransactionDataProvider provided = module.provideSingleTransactionDataProvider();
        // Turning null into a NullPointerException keeps injected data providers non-null.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<SingleTransactionDataProvider> create(SelfcareModule module) {
        return new SelfcareModule_ProvideSingleTransactionDataProviderFactory(module);
    }
}
