/*
 * Dagger members injector for ExistingConsentsLayout. It sets the layout's mPresenter field from a
 * provider, calling get once for each injection. injectMembers rejects a null target with
 * NullPointerException. The static injectMPresenter does the same field assignment without that
 * check. create is a factory that wraps the provider.
 */
package com.jaldatro.veon.sdk.selfcare.consents;

import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExistingConsentsLayout_MembersInjector implements MembersInjector<ExistingConsentsLayout> {
  private final Provider<ExistingConsentsPresenter> mPresenterProvider;

  public ExistingConsentsLayout_MembersInjector(Provider<ExistingConsentsPresenter> mPresenterProvider) {  
    // This check runs only when JVM assertions are enabled. Otherwise a null provider fails later,
    // at injection time.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ExistingConsentsLayout> create(Provider<ExistingConsentsPresenter> mPresenterProvider) {  
      return new ExistingConsentsLayout_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ExistingConsentsLayout instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether this returns a new presenter or a shared one depends on the provider's scope, not on
    // this class.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(ExistingConsentsLayout instance, Provider<ExistingConsentsPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }
}
