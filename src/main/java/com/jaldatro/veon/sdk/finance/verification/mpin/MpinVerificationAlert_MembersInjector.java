/*
 * Sets MpinVerificationAlert's injected data provider field from a Dagger Provider. injectMembers
 * rejects a null target and asks the provider for a value on each call, so whether alerts share
 * one instance depends on the provider's binding.
 */
package com.jaldatro.veon.sdk.finance.verification.mpin;

import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MpinVerificationAlert_MembersInjector implements MembersInjector<MpinVerificationAlert> {
    private final Provider<SingleTransactionDataProvider> mSingleTransactionDataProvider;

    public MpinVerificationAlert_MembersInjector(
            Provider<SingleTransactionDataProvider> mSingleTransactionDataProvider) {
        // Checked only when JVM assertions are enabled; otherwise a null provider fails later, in
        // injectMembers.
        assert mSingleTransactionDataProvider != null;
        this.mSingleTransactionDataProvider = mSingleTransactionDataProvider;
    }

    public static MembersInjector<MpinVerificationAlert> create(
            Provider<SingleTransactionDataProvider> mSingleTransactionDataProvider) {
        return new MpinVerificationAlert_MembersInjector(mSingleTransactionDataProvider);
    }

    @Override
    public void injectMembers(MpinVerificationAlert instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mSingleTransactionDataProvider = mSingleTransactionDataProvider.get();
    }

    /**
     * Same assignment as injectMembers, but without the null check on the target.
     */
    public static void injectMSingleTransactionDataProvider(MpinVerificationAlert instance,
            Provider<SingleTransactionDataProvider> mSingleTransactionDataProvider) {
        instance.mSingleTransactionDataProvider = mSingleTransactionDataProvider.get();
    }
}
