/*
 * Fills the two @Inject fields of an AssociateAccountAlert from providers stored at construction.
 * injectMembers sets both fields in one call. Each static helper sets a single field from a
 * provider passed in and leaves the other field alone.
 */
package com.jaldatro.veon.sdk.association;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssociateAccountAlert_MembersInjector implements MembersInjector<AssociateAccountAlert> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;
  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  public AssociateAccountAlert_MembersInjector(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails at its first get().
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
  }

  public static MembersInjector<AssociateAccountAlert> create(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    return new AssociateAccountAlert_MembersInjector(
        mIdentityRepositoryProvider, mOpcoPartnerFactoryProvider);
  }

  @Override
  public void injectMembers(AssociateAccountAlert instance) {
    // A null target fails at once with a message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets whatever its provider returns at this moment; whether that is a shared
    // instance depends on the provider.
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  /**
   * Sets only the repository field; it does not check instance for null, so a null instance fails
   * on the field write.
   */
  public static void injectMIdentityRepository(
      AssociateAccountAlert instance,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMOpcoPartnerFactory(
      AssociateAccountAlert instance,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }
}
