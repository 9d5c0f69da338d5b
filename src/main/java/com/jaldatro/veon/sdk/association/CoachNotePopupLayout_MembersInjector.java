/*
 * Fills the three @Inject fields of a CoachNotePopupLayout from providers stored at construction:
 * the identity repository, persistence and the partner factory. injectMembers sets all three in a
 * fixed order. Each static helper sets one field from a provider passed in and leaves the others
 * as they were. create only wraps the constructor.
 */
package com.jaldatro.veon.sdk.association;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoachNotePopupLayout_MembersInjector
    implements MembersInjector<CoachNotePopupLayout> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<DataPersistence> mDataPersistenceManagerProvider;

  private final Provider<OpcoPartnerFactory> mOpCoPartnerFactoryProvider;

  public CoachNotePopupLayout_MembersInjector(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<DataPersistence> mDataPersistenceManagerProvider,
      Provider<OpcoPartnerFactory> mOpCoPartnerFactoryProvider) {
    // These checks run only with Java assertions enabled; otherwise a null provider is kept and
    // fails on its first get() inside injectMembers.
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mDataPersistenceManagerProvider != null;
    this.mDataPersistenceManagerProvider = mDataPersistenceManagerProvider;
    assert mOpCoPartnerFactoryProvider != null;
    this.mOpCoPartnerFactoryProvider = mOpCoPartnerFactoryProvider;
  }

  public static MembersInjector<CoachNotePopupLayout> create(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<DataPersistence> mDataPersistenceManagerProvider,
      Provider<OpcoPartnerFactory> mOpCoPartnerFactoryProvider) {
    return new CoachNotePopupLayout_MembersInjector(
        mIdentityRepositoryProvider, mDataPersistenceManagerProvider, mOpCoPartnerFactoryProvider);
  }

  @Override
  public void injectMembers(CoachNotePopupLayout instance) {
    // Rejects a null target up front with a message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are queried on every call, so injecting the same popup twice can give it new
    // instances, depending on how each provider is scoped.
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mDataPersistenceManager = mDataPersistenceManagerProvider.get();
    instance.mOpCoPartnerFactory = mOpCoPartnerFactoryProvider.get();
  }

  public static void injectMIdentityRepository(
      CoachNotePopupLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * Like the other static helpers, this does no null check of instance; a null instance fails on
   * the field write.
   */
  public static void injectMDataPersistenceManager(
      CoachNotePopupLayout instance, Provider<DataPersistence> mDataPersistenceManagerProvider) {
    instance.mDataPersistenceManager = mDataPersistenceManagerProvider.get();
  }

  public static void injectMOpCoPartnerFactory(
      CoachNotePopupLayout instance, Provider<OpcoPartnerFactory> mOpCoPartnerFactoryProvider) {
    instance.mOpCoPartnerFactory = mOpCoPartnerFactoryProvider.get();
  }
}
