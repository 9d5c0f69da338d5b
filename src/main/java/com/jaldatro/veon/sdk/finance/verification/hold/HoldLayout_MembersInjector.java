/*
 * Assigns HoldLayout.mPresenter from a Provider, calling get() once per injection. The field is
 * package-private, so this class in the same package can set it directly.
 */
package com.jaldatro.veon.sdk.finance.verification.hold;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HoldLayout_MembersInjector implements MembersInjector<HoldLayout> {
  private final Provider<HoldVerificationPresenter> mPresenterProvider;

  public HoldLayout_MembersInjector(Provider<HoldVerificationPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<HoldLayout> create(Provider<HoldVerificationPresenter> mPresenterProvider) {  
      return new HoldLayout_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(HoldLayout instance) {  
    // A null target fails here, before the provider is asked for a presenter.
    if (instance == null) {        
      throw new NullPointerException("Cannot inject members into a null reference");    }
    instance.mPresenter = mPresenterProvider.get();  }

  /**
   * Uses the provider passed in for this call instead of the stored one.
   */
  public static void injectMPresenter(HoldLayout instance, Provider<HoldVerificationPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }
}
