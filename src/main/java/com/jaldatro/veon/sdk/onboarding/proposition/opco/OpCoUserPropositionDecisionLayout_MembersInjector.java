/*
 * Fills the injected mIdentityRepository field of an OpCoUserPropositionDecisionLayout from a
 * provider. This can be done through injectMembers on an instance or through the static
 * injectMIdentityRepository helper. Each call takes a fresh value from the provider.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.opco;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpCoUserPropositionDecisionLayout_MembersInjector implements MembersInjector<OpCoUserPropositionDecisionLayout> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public OpCoUserPropositionDecisionLayout_MembersInjector(Provider<IdentityRepository> mIdentityRepositoryProvider) {
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<OpCoUserPropositionDecisionLayout> create(Provider<IdentityRepository> mIdentityRepositoryProvider) {
    return new OpCoUserPropositionDecisionLayout_MembersInjector(mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(OpCoUserPropositionDecisionLayout instance) {
    // Only injectMembers checks for a null instance; the static helper below dereferences the
    // instance directly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMIdentityRepository(OpCoUserPropositionDecisionLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
