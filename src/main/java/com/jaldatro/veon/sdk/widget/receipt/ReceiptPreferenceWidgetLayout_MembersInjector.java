/*
 * Fills the two @Inject fields of ReceiptPreferenceWidgetLayout, the presenter and the identity
 * repository, from providers supplied at construction. injectMembers sets both fields at once,
 * while the static inject methods each set one field from a given provider. Each field receives
 * whatever the provider's get returns at call time, so the injector holds only providers and no
 * instances.
 */
package com.jaldatro.veon.sdk.widget.receipt;

import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceWidgetPresenter;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReceiptPreferenceWidgetLayout_MembersInjector implements
        MembersInjector<ReceiptPreferenceWidgetLayout> {
    private final Provider<ReceiptPreferenceWidgetPresenter> mPresenterProvider;
    private final Provider<IdentityRepository> mIdentityRepositoryProvider;

    public ReceiptPreferenceWidgetLayout_MembersInjector(
            Provider<ReceiptPreferenceWidgetPresenter> mPresenterProvider,
            Provider<IdentityRepository> mIdentityRepositoryProvider) {
        // These null checks run only when Java assertions are enabled; otherwise a null provider
        // fails later, on its first get call.
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
        assert mIdentityRepositoryProvider != null;
        this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    }

    /**
     * Static factory that does the same as calling the constructor directly.
     */
    public static MembersInjector<ReceiptPreferenceWidgetLayout> create(
            Provider<ReceiptPreferenceWidgetPresenter> mPresenterProvider,
            Provider<IdentityRepository> mIdentityRepositoryProvider) {
        return new ReceiptPreferenceWidgetLayout_MembersInjector(
                mPresenterProvider, mIdentityRepositoryProvider);
    }

    @Override
    public void injectMembers(ReceiptPreferenceWidgetLayout instance) {
        // A null instance throws NullPointerException at once instead of failing on the first
        // field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mPresenter = mPresenterProvider.get();
            instance.mIdentityRepository = mIdentityRepositoryProvider.get();
        }
    }

    /**
     * Sets only the presenter field. Unlike injectMembers it does not check instance for null, so
     * a null one throws on the assignment.
     */
    public static void injectMPresenter(
            ReceiptPreferenceWidgetLayout instance,
            Provider<ReceiptPreferenceWidgetPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMIdentityRepository(
            ReceiptPreferenceWidgetLayout instance,
            Provider<IdentityRepository> mIdentityRepositoryProvider) {
        instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    }
}
