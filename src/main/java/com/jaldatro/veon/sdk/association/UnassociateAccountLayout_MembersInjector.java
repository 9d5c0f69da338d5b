/*
 * Fills the two injected fields of UnassociateAccountLayout from providers. The association
 * component's inject call reaches injectMembers, which pulls one presenter and one persistence
 * instance per call. The static helpers each set a single field from a provider.
 */
package com.jaldatro.veon.sdk.association;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.onboarding.association.UnassociateAccountPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnassociateAccountLayout_MembersInjector implements MembersInjector<UnassociateAccountLayout> {
  private final Provider<UnassociateAccountPresenter> mPresenterProvider;
  private final Provider<DataPersistence> mDataPersistenceProvider;

  public UnassociateAccountLayout_MembersInjector(Provider<UnassociateAccountPresenter> mPresenterProvider, Provider<DataPersistence> mDataPersistenceProvider) {  
    // These asserts act only when assertions are enabled; otherwise a null provider would fail
    // later, inside injectMembers.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mDataPersistenceProvider != null;
    this.mDataPersistenceProvider = mDataPersistenceProvider;
  }

  public static MembersInjector<UnassociateAccountLayout> create(Provider<UnassociateAccountPresenter> mPresenterProvider, Provider<DataPersistence> mDataPersistenceProvider) {  
      return new UnassociateAccountLayout_MembersInjector(mPresenterProvider, mDataPersistenceProvider);
  }

  @Override
  public void injectMembers(UnassociateAccountLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider afresh. AssociationModule's presenter method carries no scope
    // annotation, so each injected layout gets a newly built presenter.
    instance.mPresenter = mPresenterProvider.get();
    instance.mDataPersistence = mDataPersistenceProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check instance for null, so a null instance
   * fails with a plain NullPointerException.
   */
  public static void injectMPresenter(UnassociateAccountLayout instance, Provider<UnassociateAccountPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMDataPersistence(UnassociateAccountLayout instance, Provider<DataPersistence> mDataPersistenceProvider) {
    instance.mDataPersistence = mDataPersistenceProvider.get();
  }
}
