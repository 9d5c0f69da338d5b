/*
 * Dagger members injector that fills the two presenter fields of CurrentAutoTopUpLayout from their
 * providers. The fields are package-private, which lets this class, in the same package, assign
 * them directly.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import com.jaldatro.veon.sdk.finance.transactions.TransactionDeleteAutoTopUpPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CurrentAutoTopUpLayout_MembersInjector implements MembersInjector<CurrentAutoTopUpLayout> {
  private final Provider<CurrentAutoTopUpPresenter> mCurrentAutoTopUpPresenterProvider;
  private final Provider<TransactionDeleteAutoTopUpPresenter> mDeleteAutoTopUpPresenterProvider;

  public CurrentAutoTopUpLayout_MembersInjector(
      Provider<CurrentAutoTopUpPresenter> mCurrentAutoTopUpPresenterProvider, 
      Provider<TransactionDeleteAutoTopUpPresenter> mDeleteAutoTopUpPresenterProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, during injection.
    assert mCurrentAutoTopUpPresenterProvider != null;
    this.mCurrentAutoTopUpPresenterProvider = mCurrentAutoTopUpPresenterProvider;
    assert mDeleteAutoTopUpPresenterProvider != null;
    this.mDeleteAutoTopUpPresenterProvider = mDeleteAutoTopUpPresenterProvider;
  }

  public static MembersInjector<CurrentAutoTopUpLayout> create(
      Provider<CurrentAutoTopUpPresenter> mCurrentAutoTopUpPresenterProvider, 
      Provider<TransactionDeleteAutoTopUpPresenter> mDeleteAutoTopUpPresenterProvider) {
    return new CurrentAutoTopUpLayout_MembersInjector(mCurrentAutoTopUpPresenterProvider, mDeleteAutoTopUpPresenterProvider);
  }

  @Override
  public void injectMembers(CurrentAutoTopUpLayout instance) {
    // A null target is rejected with an explicit message instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so whether two layouts share a presenter depends on
    // the provider's scope.
    instance.mCurrentAutoTopUpPresenter = mCurrentAutoTopUpPresenterProvider.get();
    instance.mDeleteAutoTopUpPresenter = mDeleteAutoTopUpPresenterProvider.get();
  }

  /**
   * Sets just one field, for callers that inject fields one at a time.
   */
  public static void injectMCurrentAutoTopUpPresenter(
      CurrentAutoTopUpLayout instance, Provider<CurrentAutoTopUpPresenter> mCurrentAutoTopUpPresenterProvider) {
    instance.mCurrentAutoTopUpPresenter = mCurrentAutoTopUpPresenterProvider.get();
  }

  public static void injectMDeleteAutoTopUpPresenter(
      CurrentAutoTopUpLayout instance, Provider<TransactionDeleteAutoTopUpPresenter> mDeleteAutoTopUpPresenterProvider) {
    instance.mDeleteAutoTopUpPresenter = mDeleteAutoTopUpPresenterProvider.get();
  }
}
