/*
 * Fills the two @Inject fields of PayPalLayout from Dagger providers by direct assignment, which
 * works because those fields are package-private and this class shares their package.
 */
package com.jaldatro.veon.sdk.finance.single.paypal;

import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalPresenter;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayPalLayout_MembersInjector implements MembersInjector<PayPalLayout> {
  private final Provider<PayPalPresenter> mPresenterProvider;

  private final Provider<ThreeDSecureStateRepository> mStateRepositoryProvider;

  public PayPalLayout_MembersInjector(Provider<PayPalPresenter> mPresenterProvider,
      Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // at get().
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mStateRepositoryProvider != null;
    this.mStateRepositoryProvider = mStateRepositoryProvider;
  }

  public static MembersInjector<PayPalLayout> create(
      Provider<PayPalPresenter> mPresenterProvider,
      Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
    return new PayPalLayout_MembersInjector(mPresenterProvider, mStateRepositoryProvider);
  }

  @Override
  public void injectMembers(PayPalLayout instance) {
    // A null target is rejected before any provider is asked for an instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether layouts share a presenter or repository
    // depends on the provider's scope.
    instance.mPresenter = mPresenterProvider.get();
    instance.mStateRepository = mStateRepositoryProvider.get();
  }

  /**
   * Static helpers set a single field each, without the null check that injectMembers does.
   */
  public static void injectMPresenter(PayPalLayout instance,
      Provider<PayPalPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMStateRepository(PayPalLayout instance,
      Provider<ThreeDSecureStateRepository> mStateRepositoryProvider) {
    instance.mStateRepository = mStateRepositoryProvider.get();
  }
}
