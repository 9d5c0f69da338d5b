/*
 * Fills the three injected fields of SingleTopUpThreeDSecureLayout from javax.inject providers,
 * using Dagger's MembersInjector pattern. The constructor, or create, keeps one provider per
 * field. injectMembers then calls get() on each provider in a fixed order (verification presenter,
 * state repository, card-storage presenter) and writes the results straight into the layout's
 * package-visible fields. The static inject methods set a single field the same way, for code that
 * needs only one of them.
 */
package com.jaldatro.veon.sdk.finance.single.threedsecure;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentPresenter;
import com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure.ThreeDSecureVerificationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleTopUpThreeDSecureLayout_MembersInjector
        implements MembersInjector<SingleTopUpThreeDSecureLayout> {
  private final Provider<ThreeDSecureVerificationPresenter> mPresenterProvider;

  private final Provider<SingleTopUpThreeDSecureStateRepository> mStateRepositoryProvider;

  private final Provider<CreditCardStorageAfterPaymentPresenter>
      mCreditCardStorageAfterPaymentPresenterProvider;

  public SingleTopUpThreeDSecureLayout_MembersInjector(
      Provider<ThreeDSecureVerificationPresenter> mPresenterProvider,
      Provider<SingleTopUpThreeDSecureStateRepository> mStateRepositoryProvider,
      Provider<CreditCardStorageAfterPaymentPresenter>
          mCreditCardStorageAfterPaymentPresenterProvider) {
    // Java asserts run only when assertions are enabled in the runtime; without them a null
    // provider is stored here and fails later, at get(), with a NullPointerException.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mStateRepositoryProvider != null;
    this.mStateRepositoryProvider = mStateRepositoryProvider;
    assert mCreditCardStorageAfterPaymentPresenterProvider != null;
    this.mCreditCardStorageAfterPaymentPresenterProvider =
        mCreditCardStorageAfterPaymentPresenterProvider;
  }

  public static MembersInjector<SingleTopUpThreeDSecureLayout> create(
      Provider<ThreeDSecureVerificationPresenter> mPresenterProvider,
      Provider<SingleTopUpThreeDSecureStateRepository> mStateRepositoryProvider,
      Provider<CreditCardStorageAfterPaymentPresenter>
          mCreditCardStorageAfterPaymentPresenterProvider) {
    return new SingleTopUpThreeDSecureLayout_MembersInjector(
            mPresenterProvider,
            mStateRepositoryProvider,
            mCreditCardStorageAfterPaymentPresenterProvider);
  }

  @Override
  public void injectMembers(SingleTopUpThreeDSecureLayout instance) {
    // A null target is rejected before any provider is asked for a value, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again; whether the layout gets a shared or a fresh instance
    // depends on how that type is bound, not on this class.
    instance.mPresenter = mPresenterProvider.get();
    instance.mStateRepository = mStateRepositoryProvider.get();
    instance.mCreditCardStorageAfterPaymentPresenter =
        mCreditCardStorageAfterPaymentPresenterProvider.get();
  }

  public static void injectMPresenter(
      SingleTopUpThreeDSecureLayout instance,
      Provider<ThreeDSecureVerificationPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMStateRepository(
      SingleTopUpThreeDSecureLayout instance,
      Provider<SingleTopUpThreeDSecureStateRepository> mStateRepositoryProvider) {
    instance.mStateRepository = mStateRepositoryProvider.get();
  }

  public static void injectMCreditCardStorageAfterPaymentPresenter(
      SingleTopUpThreeDSecureLayout instance,
      Provider<CreditCardStorageAfterPaymentPresenter>
          mCreditCardStorageAfterPaymentPresenterProvider) {
    instance.mCreditCardStorageAfterPaymentPresenter =
        mCreditCardStorageAfterPaymentPresenterProvider.get();
  }
}
