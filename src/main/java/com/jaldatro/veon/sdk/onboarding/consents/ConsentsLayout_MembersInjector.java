/*
 * Sets the presenter field of a ConsentsLayout from a Provider, taking a new value from the
 * provider on each injection.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConsentsLayout_MembersInjector implements MembersInjector<ConsentsLayout> {
  private final Provider<ConsentsPresenter> mPresenterProvider;

  public ConsentsLayout_MembersInjector(Provider<ConsentsPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ConsentsLayout> create(Provider<ConsentsPresenter> mPresenterProvider) {  
      return new ConsentsLayout_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ConsentsLayout instance) {  
    // A null target is refused with a NullPointerException before the provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form that sets the field without checking the instance for null.
   */
  public static void injectMPresenter(ConsentsLayout instance, Provider<ConsentsPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }
}
