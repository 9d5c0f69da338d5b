/*
 * Fills the four dependency fields of a UsageSummaryLayout from Dagger providers. The constructor,
 * or the static create factory, keeps one Provider per field. injectMembers then calls get() on
 * each provider in a fixed order and writes the result straight into the layout's fields, so those
 * fields must be visible from this package. The static inject methods each do the same for a
 * single field, and they skip the null check on the target.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary;

import com.solvarel.selfcare.usage.summary.UsageSummaryPresenter;
import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UsageSummaryLayout_MembersInjector implements MembersInjector<UsageSummaryLayout> {
  /**
   * Each provider is queried once per injectMembers call, and the layout keeps whatever get()
   * returned at that moment.
   */
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<UsageSummaryPresenter> mPresenterProvider;

  private final Provider<LinesRepository> mLinesRepositoryProvider;

  public UsageSummaryLayout_MembersInjector(Provider<IdentityRepository> mIdentityRepositoryProvider, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider, Provider<UsageSummaryPresenter> mPresenterProvider, Provider<LinesRepository> mLinesRepositoryProvider) {  
      // These asserts run only when JVM assertions are enabled. Without them a null provider is
      // stored here and fails later, with a NullPointerException at get().
      assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;  
      assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;  
      assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;  
      assert mLinesRepositoryProvider != null;
    this.mLinesRepositoryProvider = mLinesRepositoryProvider;  
  }

  public static MembersInjector<UsageSummaryLayout> create(Provider<IdentityRepository> mIdentityRepositoryProvider, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider, Provider<UsageSummaryPresenter> mPresenterProvider, Provider<LinesRepository> mLinesRepositoryProvider) {
      return new UsageSummaryLayout_MembersInjector(mIdentityRepositoryProvider, mOpcoPartnerFactoryProvider, mPresenterProvider, mLinesRepositoryProvider);
  }

  @Override
  public void injectMembers(UsageSummaryLayout instance) {
    // An explicit check, so a null target fails with a clear message before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
    instance.mLinesRepository = mLinesRepositoryProvider.get();
  }

  /**
   * Sets only the identity repository field. A null instance fails with a plain
   * NullPointerException on the assignment, because this method has no guard.
   */
  public static void injectMIdentityRepository(UsageSummaryLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMOpcoPartnerFactory(UsageSummaryLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMPresenter(UsageSummaryLayout instance, Provider<UsageSummaryPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMLinesRepository(UsageSummaryLayout instance, Provider<LinesRepository> mLinesRepositoryProvider) {
    instance.mLinesRepository = mLinesRepositoryProvider.get();
  }
}
