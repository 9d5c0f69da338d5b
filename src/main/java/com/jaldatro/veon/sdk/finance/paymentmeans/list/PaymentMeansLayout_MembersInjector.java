/*
 * Fills the four injected fields of a PaymentMeansLayout: the list, active and remove presenters
 * and an identity repository. Providers are captured once, through the constructor or create, and
 * every call to injectMembers pulls one value from each provider and writes it straight into the
 * layout's fields. The static inject methods do the same for a single field. Whether repeated
 * injections share instances depends on how each provider is bound, not on this class.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentMeansLayout_MembersInjector implements MembersInjector<PaymentMeansLayout> {
  private final Provider<ListPaymentMeansPresenter> mListPaymentMeansPresenterProvider;

  private final Provider<ActivePaymentMeanPresenter> mActivePaymentMeanPresenterProvider;

  private final Provider<RemovePaymentMeanPresenter> mRemovePaymentMeanPresenterProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public PaymentMeansLayout_MembersInjector(
      Provider<ListPaymentMeansPresenter> mListPaymentMeansPresenterProvider, 
      Provider<ActivePaymentMeanPresenter> mActivePaymentMeanPresenterProvider, 
      Provider<RemovePaymentMeanPresenter> mRemovePaymentMeanPresenterProvider, 
      Provider<IdentityRepository> mIdentityRepositoryProvider) {  
    // These checks run only when Java assertions are enabled; without them a null provider is
    // stored and fails with NullPointerException at the first injection.
    assert mListPaymentMeansPresenterProvider != null;
    this.mListPaymentMeansPresenterProvider = mListPaymentMeansPresenterProvider;
    assert mActivePaymentMeanPresenterProvider != null;
    this.mActivePaymentMeanPresenterProvider = mActivePaymentMeanPresenterProvider;
    assert mRemovePaymentMeanPresenterProvider != null;
    this.mRemovePaymentMeanPresenterProvider = mRemovePaymentMeanPresenterProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  /**
   * Equivalent to calling the constructor with the same four providers.
   */
  public static MembersInjector<PaymentMeansLayout> create(Provider<ListPaymentMeansPresenter> mListPaymentMeansPresenterProvider, Provider<ActivePaymentMeanPresenter> mActivePaymentMeanPresenterProvider, Provider<RemovePaymentMeanPresenter> mRemovePaymentMeanPresenterProvider, Provider<IdentityRepository> mIdentityRepositoryProvider) {  
      return new PaymentMeansLayout_MembersInjector(mListPaymentMeansPresenterProvider, mActivePaymentMeanPresenterProvider, mRemovePaymentMeanPresenterProvider, mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(PaymentMeansLayout instance) {
    // Rejects null explicitly so the failure names its cause instead of surfacing as a bare
    // NullPointerException on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in declaration order; if a later provider throws, the fields already
    // written stay assigned.
    instance.mListPaymentMeansPresenter = mListPaymentMeansPresenterProvider.get();
    instance.mActivePaymentMeanPresenter = mActivePaymentMeanPresenterProvider.get();
    instance.mRemovePaymentMeanPresenter = mRemovePaymentMeanPresenterProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * Sets only this one field from a fresh get call, leaving the other three fields untouched.
   */
  public static void injectMListPaymentMeansPresenter(PaymentMeansLayout instance, Provider<ListPaymentMeansPresenter> mListPaymentMeansPresenterProvider) {
    instance.mListPaymentMeansPresenter = mListPaymentMeansPresenterProvider.get();
  }

  public static void injectMActivePaymentMeanPresenter(PaymentMeansLayout instance, Provider<ActivePaymentMeanPresenter> mActivePaymentMeanPresenterProvider) {
    instance.mActivePaymentMeanPresenter = mActivePaymentMeanPresenterProvider.get();
  }

  public static void injectMRemovePaymentMeanPresenter(PaymentMeansLayout instance, Provider<RemovePaymentMeanPresenter> mRemovePaymentMeanPresenterProvider) {
    instance.mRemovePaymentMeanPresenter = mRemovePaymentMeanPresenterProvider.get();
  }

  public static void injectMIdentityRepository(PaymentMeansLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
