/*
 * Wraps SelfcareModule.provideAutoTransactionDataProvider, which takes no dependencies, so get()
 * only calls the module and refuses a null result. Every get() calls the module method again.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.internal.Factory;

public final class SelfcareModule_ProvideAutoTransactionDataProviderFactory implements Factory<AutoTransactionDataProvider> {
    private final SelfcareModule module;

    public SelfcareModule_ProvideAutoTransactionDataProviderFactory(SelfcareModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AutoTransactionDataProvider get() {
        AutoTransactionDataProvider provided = module.provideAutoTransactionDataProvider();
        // A null from the module becomes a NullPointerException so that injection sites never hold
        // null.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AutoTransactionDataProvider> create(SelfcareModule module) {
        return new SelfcareModule_ProvideAutoTransactionDataProviderFactory(module);
    }
}
