/*
 * Fills six fields of a SingleTopUpLayout from Dagger Provider objects. The constructor and the
 * equivalent create factory hold one provider per field. injectMembers calls get() on each
 * provider in a fixed order and assigns the results, so what each injection receives depends on
 * how each provider is scoped. The static inject methods set one field at a time from a provider
 * the caller supplies, without building the whole injector.
 */
package com.jaldatro.veon.sdk.finance.single;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentPresenter;
import com.jaldatro.veon.sdk.finance.psp.transaction.SingleTransactionPresenter;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleTopUpLayout_MembersInjector implements MembersInjector<SingleTopUpLayout> {
    /**
     * Each provider field is final and read only on injection, never at construction.
     */
    private final Provider<IdentityRepository> mIdentityRepositoryProvider;

    private final Provider<SingleTopUpThreeDSecureStateRepository> mSingleTopUpThreeDSecureStateRepositoryProvider;

    private final Provider<ThreeDSecureStateRepository> mThreeDSecureStateRepositoryProvider;

    private final Provider<SingleTransactionPresenter> mTopUpSingleTransactionPresenterProvider;

    private final Provider<CreditCardStorageAfterPaymentPresenter> mCreditCardStorageAfterPaymentPresenterProvider;

    /**
     * Provider whose get() result fills the layout's mSingleTransactionDataProvider field.
     */
    private final Provider<SingleTransactionDataProvider> mSingleTransactionDataProvider;

    public SingleTopUpLayout_MembersInjector(
            Provider<IdentityRepository> mIdentityRepositoryProvider,
            Provider<SingleTopUpThreeDSecureStateRepository> mSingleTopUpThreeDSecureStateRepositoryProvider,
            Provider<ThreeDSecureStateRepository> mThreeDSecureStateRepositoryProvider,
            Provider<SingleTransactionPresenter> mTopUpSingleTransactionPresenterProvider,
            Provider<CreditCardStorageAfterPaymentPresenter> mCreditCardStorageAfterPaymentPresenterProvider,
            Provider<SingleTransactionDataProvider> mSingleTransactionDataProvider) {
        // Java assert statements run only when assertions are enabled. Otherwise a null provider
        // is accepted here and fails later, when injectMembers calls get() on it.
        assert mIdentityRepositoryProvider != null;
        this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
        assert mSingleTopUpThreeDSecureStateRepositoryProvider != null;
        this.mSingleTopUpThreeDSecureStateRepositoryProvider = mSingleTopUpThreeDSecureStateRepositoryProvider;
        assert mThreeDSecureStateRepositoryProvider != null;
        this.mThreeDSecureStateRepositoryProvider = mThreeDSecureStateRepositoryProvider;
        assert mTopUpSingleTransactionPresenterProvider != null;
        this.mTopUpSingleTransactionPresenterProvider = mTopUpSingleTransactionPresenterProvider;
        assert mCreditCardStorageAfterPaymentPresenterProvider != null;
        this.mCreditCardStorageAfterPaymentPresenterProvider = mCreditCardStorageAfterPaymentPresenterProvider;
        assert mSingleTransactionDataProvider != null;
        this.mSingleTransactionDataProvider = mSingleTransactionDataProvider;
    }

    /**
     * Static factory with the same parameters and order as the constructor. It returns the
     * instance typed as MembersInjector.
     */
    public static MembersInjector<SingleTopUpLayout> create(
            Provider<IdentityRepository> mIdentityRepositoryProvider,
            Provider<SingleTopUpThreeDSecureStateRepository> mSingleTopUpThreeDSecureStateRepositoryProvider,
            Provider<ThreeDSecureStateRepository> mThreeDSecureStateRepositoryProvider,
            Provider<SingleTransactionPresenter> mTopUpSingleTransactionPresenterProvider,
            Provider<CreditCardStorageAfterPaymentPresenter> mCreditCardStorageAfterPaymentPresenterProvider,
            Provider<SingleTransactionDataProvider> mSingleTransactionDataProvider) {
        return new SingleTopUpLayout_MembersInjector(mIdentityRepositoryProvider, mSingleTopUpThreeDSecureStateRepositoryProvider, mThreeDSecureStateRepositoryProvider, mTopUpSingleTransactionPresenterProvider, mCreditCardStorageAfterPaymentPresenterProvider, mSingleTransactionDataProvider);
    }

    @Override
    public void injectMembers(SingleTopUpLayout instance) {
        // A null target is rejected before any provider is touched, so no get() call runs for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each assignment calls get() anew, so injecting two layouts may give them separate or
        // shared objects depending on the provider. If one get() throws, the fields before it stay
        // assigned and the later ones are left untouched.
        instance.mIdentityRepository = mIdentityRepositoryProvider.get();
        instance.mSingleTopUpThreeDSecureStateRepository = mSingleTopUpThreeDSecureStateRepositoryProvider.get();
        instance.mThreeDSecureStateRepository = mThreeDSecureStateRepositoryProvider.get();
        instance.mTopUpSingleTransactionPresenter = mTopUpSingleTransactionPresenterProvider.get();
        instance.mCreditCardStorageAfterPaymentPresenter = mCreditCardStorageAfterPaymentPresenterProvider.get();
        instance.mSingleTransactionDataProvider = mSingleTransactionDataProvider.get();
    }

    /**
     * Sets only the identity repository field, leaving the other five as they are.
     */
    public static void injectMIdentityRepository(SingleTopUpLayout instance,
            Provider<IdentityRepository> mIdentityRepositoryProvider) {
        instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    }

    /**
     * Sets only the single top-up 3-D Secure state field from the given provider.
     */
    public static void injectMSingleTopUpThreeDSecureStateRepository(SingleTopUpLayout instance,
            Provider<SingleTopUpThreeDSecureStateRepository> mSingleTopUpThreeDSecureStateRepositoryProvider) {
        instance.mSingleTopUpThreeDSecureStateRepository = mSingleTopUpThreeDSecureStateRepositoryProvider.get();
    }

    /**
     * Sets only the general 3-D Secure state repository field.
     */
    public static void injectMThreeDSecureStateRepository(SingleTopUpLayout instance,
            Provider<ThreeDSecureStateRepository> mThreeDSecureStateRepositoryProvider) {
        instance.mThreeDSecureStateRepository = mThreeDSecureStateRepositoryProvider.get();
    }

    /**
     * Sets only the transaction presenter field from the given provider.
     */
    public static void injectMTopUpSingleTransactionPresenter(SingleTopUpLayout instance,
            Provider<SingleTransactionPresenter> mTopUpSingleTransactionPresenterProvider) {
        instance.mTopUpSingleTransactionPresenter = mTopUpSingleTransactionPresenterProvider.get();
    }

    /**
     * Sets only the card-storage-after-payment presenter field.
     */
    public static void injectMCreditCardStorageAfterPaymentPresenter(SingleTopUpLayout instance,
            Provider<CreditCardStorageAfterPaymentPresenter> mCreditCardStorageAfterPaymentPresenterProvider) {
        instance.mCreditCardStorageAfterPaymentPresenter = mCreditCardStorageAfterPaymentPresenterProvider.get();
    }

    /**
     * Sets only the transaction data provider field from the given provider.
     */
    public static void injectMSingleTransactionDataProvider(SingleTopUpLayout instance,
            Provider<SingleTransactionDataProvider> mSingleTransactionDataProvider) {
        instance.mSingleTransactionDataProvider = mSingleTransactionDataProvider.get();
    }
}
