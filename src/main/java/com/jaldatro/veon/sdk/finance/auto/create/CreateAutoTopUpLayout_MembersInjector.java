/*
 * Fills the three @Inject fields of a CreateAutoTopUpLayout from Providers, which the constructor
 * stores once. injectMembers assigns all three fields in a single call. The static inject methods
 * set one field each from a given Provider.
 */
package com.jaldatro.veon.sdk.finance.auto.create;

import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansPresenter;
import com.jaldatro.veon.sdk.finance.transactions.AutoTransactionPresenter;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateAutoTopUpLayout_MembersInjector implements MembersInjector<CreateAutoTopUpLayout> {
    private final Provider<PaymentMeansPresenter> mPaymentMeansPresenterProvider;

    private final Provider<AutoTransactionPresenter> mTransactionPresenterProvider;

    private final Provider<AutoTransactionDataProvider> mAutoTransactionDataProvider;

    public CreateAutoTopUpLayout_MembersInjector(Provider<PaymentMeansPresenter> mPaymentMeansPresenterProvider, Provider<AutoTransactionPresenter> mTransactionPresenterProvider, Provider<AutoTransactionDataProvider> mAutoTransactionDataProvider) {  
        // These null checks run only when JVM assertions are enabled; otherwise a null Provider is
        // stored and fails later at get().
        assert mPaymentMeansPresenterProvider != null;
        this.mPaymentMeansPresenterProvider = mPaymentMeansPresenterProvider;
        assert mTransactionPresenterProvider != null;
        this.mTransactionPresenterProvider = mTransactionPresenterProvider;
        assert mAutoTransactionDataProvider != null;
        this.mAutoTransactionDataProvider = mAutoTransactionDataProvider;
    }

    public static MembersInjector<CreateAutoTopUpLayout> create(Provider<PaymentMeansPresenter> mPaymentMeansPresenterProvider, Provider<AutoTransactionPresenter> mTransactionPresenterProvider, Provider<AutoTransactionDataProvider> mAutoTransactionDataProvider) {  
        return new CreateAutoTopUpLayout_MembersInjector(mPaymentMeansPresenterProvider, mTransactionPresenterProvider, mAutoTransactionDataProvider);
    }

    @Override
    public void injectMembers(CreateAutoTopUpLayout instance) {  
        // A null target fails at once with a message, rather than at the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each field gets its own Provider.get() call, so whether instances are shared depends on
        // how the Providers are scoped.
        instance.mPaymentMeansPresenter = mPaymentMeansPresenterProvider.get();
        instance.mTransactionPresenter = mTransactionPresenterProvider.get();
        instance.mAutoTransactionDataProvider = mAutoTransactionDataProvider.get();
    }

    public static void injectMPaymentMeansPresenter(CreateAutoTopUpLayout instance, Provider<PaymentMeansPresenter> mPaymentMeansPresenterProvider) {
        instance.mPaymentMeansPresenter = mPaymentMeansPresenterProvider.get();
    }

    public static void injectMTransactionPresenter(CreateAutoTopUpLayout instance, Provider<AutoTransactionPresenter> mTransactionPresenterProvider) {
        instance.mTransactionPresenter = mTransactionPresenterProvider.get();
    }

    public static void injectMAutoTransactionDataProvider(CreateAutoTopUpLayout instance, Provider<AutoTransactionDataProvider> mAutoTransactionDataProvider) {
        instance.mAutoTransactionDataProvider = mAutoTransactionDataProvider.get();
    }
}
