/*
 * Wraps SelfcareModule.provideReceiptPreferenceProvider, which takes no dependencies, so get()
 * only calls the module and rejects a null result. Every get() calls the module method again.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;

import dagger.internal.Factory;

public final class SelfcareModule_ProvideReceiptPreferenceProviderFactory implements Factory<ReceiptPreferenceProvider> {
    private final SelfcareModule module;

    public SelfcareModule_ProvideReceiptPreferenceProviderFactory(SelfcareModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ReceiptPreferenceProvider get() {
        ReceiptPreferenceProvider provided = module.provideReceiptPreferenceProvider();
        // A null from the module is turned into a NullPointerException, so injection sites never
        // receive null.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ReceiptPreferenceProvider> create(SelfcareModule module) {
        return new SelfcareModule_ProvideReceiptPreferenceProviderFactory(module);
    }
}
