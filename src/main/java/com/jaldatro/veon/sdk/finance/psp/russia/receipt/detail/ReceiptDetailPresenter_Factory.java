/*
 * Dagger factory: each get() pulls a ReceiptPreferenceProvider from the injected Provider and
 * builds a new presenter, so instances are shared only if an enclosing scope caches them.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail;

import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptDetailPresenter_Factory implements Factory<ReceiptDetailPresenter> {
    private final Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider;

    public ReceiptDetailPresenter_Factory(Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider) {
        // Java asserts run only when assertions are enabled, so otherwise a null Provider is
        // stored and fails later in get().
        assert receiptPreferenceProviderProvider != null;
        this.receiptPreferenceProviderProvider = receiptPreferenceProviderProvider;
    }

    @Override
    public ReceiptDetailPresenter get() {
        return new ReceiptDetailPresenter(receiptPreferenceProviderProvider.get());
    }

    public static Factory<ReceiptDetailPresenter> create(Provider<ReceiptPreferenceProvider> receiptPreferenceProviderProvider) {
        return new ReceiptDetailPresenter_Factory(receiptPreferenceProviderProvider);
    }
}
