/*
 * Dagger members injector that fills the two @Inject fields of AddNewCardLayout from providers.
 * The constructor and create take one provider per field. injectMembers pulls a value from each
 * provider on every call, and the two static helpers each set a single field.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoragePresenter;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddNewCardLayout_MembersInjector implements MembersInjector<AddNewCardLayout> {
  private final Provider<CreditCardStoragePresenter> mPresenterProvider;

  private final Provider<ThreeDSecureStateRepository> mThreeDSecureStateRepositoryProvider;

  public AddNewCardLayout_MembersInjector(
      Provider<CreditCardStoragePresenter> mPresenterProvider,
      Provider<ThreeDSecureStateRepository> mThreeDSecureStateRepositoryProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, when get() is called.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;  
    assert mThreeDSecureStateRepositoryProvider != null;
    this.mThreeDSecureStateRepositoryProvider = mThreeDSecureStateRepositoryProvider;
  }

  public static MembersInjector<AddNewCardLayout> create(
      Provider<CreditCardStoragePresenter> mPresenterProvider,
      Provider<ThreeDSecureStateRepository> mThreeDSecureStateRepositoryProvider) {  
      return new AddNewCardLayout_MembersInjector(mPresenterProvider, mThreeDSecureStateRepositoryProvider);
  }

  @Override
  public void injectMembers(AddNewCardLayout instance) {  
    // A null target is rejected with an explicit message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  instance.mPresenter = mPresenterProvider.get();  
    instance.mThreeDSecureStateRepository = mThreeDSecureStateRepositoryProvider.get();  
  }

  /**
   * Sets only the presenter field, taking a fresh value from the given provider.
   */
  public static void injectMPresenter(AddNewCardLayout instance, Provider<CreditCardStoragePresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMThreeDSecureStateRepository(AddNewCardLayout instance, Provider<ThreeDSecureStateRepository> mThreeDSecureStateRepositoryProvider) {
    instance.mThreeDSecureStateRepository = mThreeDSecureStateRepositoryProvider.get();
  }
}
