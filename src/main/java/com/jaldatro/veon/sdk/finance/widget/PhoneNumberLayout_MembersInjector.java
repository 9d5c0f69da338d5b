/*
 * Sets PhoneNumberLayout's two injected repository fields, each from a get() on its own provider,
 * rejecting a null target. Static helpers set one field at a time without that check.
 */
package com.jaldatro.veon.sdk.finance.widget;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneNumberLayout_MembersInjector implements MembersInjector<PhoneNumberLayout> {
    private final Provider<IdentityRepository> mIdentityRepositoryProvider;
    private final Provider<LinesRepository> mLinesRepositoryProvider;

    public PhoneNumberLayout_MembersInjector(Provider<IdentityRepository> mIdentityRepositoryProvider, Provider<LinesRepository> mLinesRepositoryProvider) {
        // Java assertions run only when enabled; otherwise a null provider surfaces only at its
        // first get().
        assert mIdentityRepositoryProvider != null;
        this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
        assert mLinesRepositoryProvider != null;
        this.mLinesRepositoryProvider = mLinesRepositoryProvider;
    }

    @Override
    public void injectMembers(PhoneNumberLayout instance) {
        // A null target is rejected before either provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mIdentityRepository = mIdentityRepositoryProvider.get();
            instance.mLinesRepository = mLinesRepositoryProvider.get();
        }
    }

    /**
     * Equivalent to the constructor; it exists for callers that need a MembersInjector.
     */
    public static MembersInjector<PhoneNumberLayout> create(Provider<IdentityRepository> mIdentityRepositoryProvider, Provider<LinesRepository> mLinesRepositoryProvider) {
        return new PhoneNumberLayout_MembersInjector(mIdentityRepositoryProvider, mLinesRepositoryProvider);
    }

    /**
     * Sets only this field, with no null check on the instance.
     */
    public static void injectMIdentityRepository(PhoneNumberLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
        instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    }

    public static void injectMLinesRepository(PhoneNumberLayout instance, Provider<LinesRepository> mLinesRepositoryProvider) {
        instance.mLinesRepository = mLinesRepositoryProvider.get();
    }
}
