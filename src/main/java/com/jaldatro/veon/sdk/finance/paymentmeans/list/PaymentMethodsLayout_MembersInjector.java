/*
 * Fills the three injected fields of a PaymentMethodsLayout (the presenter, the single-transaction
 * data provider and the identity repository) by calling get() on one provider per field.
 * injectMembers sets all three in one call after checking that the target is not null. Each static
 * inject method sets a single field from a provider the caller passes in. create() only wraps the
 * constructor.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentMethodsLayout_MembersInjector implements MembersInjector<PaymentMethodsLayout> {
  private final Provider<ListPaymentMeansPresenter> mListPaymentMeansPresenterProvider;

  private final Provider<SingleTransactionDataProvider> mSingleTransactionDataProviderProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public PaymentMethodsLayout_MembersInjector(
      Provider<ListPaymentMeansPresenter> mListPaymentMeansPresenterProvider,
      Provider<SingleTransactionDataProvider> mSingleTransactionDataProviderProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    // These non-null checks on the providers take effect only when Java assertions are enabled.
    assert mListPaymentMeansPresenterProvider != null;
    this.mListPaymentMeansPresenterProvider = mListPaymentMeansPresenterProvider;
    assert mSingleTransactionDataProviderProvider != null;
    this.mSingleTransactionDataProviderProvider = mSingleTransactionDataProviderProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<PaymentMethodsLayout> create(Provider<ListPaymentMeansPresenter> mListPaymentMeansPresenterProvider, Provider<SingleTransactionDataProvider> mSingleTransactionDataProviderProvider, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    return new PaymentMethodsLayout_MembersInjector(mListPaymentMeansPresenterProvider, mSingleTransactionDataProviderProvider, mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(PaymentMethodsLayout instance) {
    // A null target is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order. Every injection makes a new get() call, so two
    // injected layouts share instances only if the providers are scoped.
    instance.mListPaymentMeansPresenter = mListPaymentMeansPresenterProvider.get();
    instance.mSingleTransactionDataProvider = mSingleTransactionDataProviderProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * These static setters each write one field and skip the null check that injectMembers makes.
   */
  public static void injectMListPaymentMeansPresenter(PaymentMethodsLayout instance, Provider<ListPaymentMeansPresenter> mListPaymentMeansPresenterProvider) {
    instance.mListPaymentMeansPresenter = mListPaymentMeansPresenterProvider.get();
  }

  public static void injectMSingleTransactionDataProvider(PaymentMethodsLayout instance, Provider<SingleTransactionDataProvider> mSingleTransactionDataProviderProvider) {
    instance.mSingleTransactionDataProvider = mSingleTransactionDataProviderProvider.get();
  }

  public static void injectMIdentityRepository(PaymentMethodsLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
