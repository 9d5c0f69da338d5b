/*
 * Fills the single @Inject field of an UnassociateAccountAlert, the identity repository, from a
 * provider kept since construction. The static helper does the same from a provider passed in.
 */
package com.jaldatro.veon.sdk.association;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnassociateAccountAlert_MembersInjector
    implements MembersInjector<UnassociateAccountAlert> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public UnassociateAccountAlert_MembersInjector(
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    // Checked only when Java assertions are enabled.
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<UnassociateAccountAlert> create(
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    return new UnassociateAccountAlert_MembersInjector(mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(UnassociateAccountAlert instance) {
    // Fails fast with a message on a null target, before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * Does no null check of instance; a null instance fails on the field write.
   */
  public static void injectMIdentityRepository(
      UnassociateAccountAlert instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
