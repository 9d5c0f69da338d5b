/*
 * Supplies the identity repository to an UnknownUserPropositionDecisionLayout for Dagger:
 * injectMembers calls get() on the stored Provider on each call and assigns the result to the
 * layout's package-visible field.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnknownUserPropositionDecisionLayout_MembersInjector implements MembersInjector<UnknownUserPropositionDecisionLayout> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public UnknownUserPropositionDecisionLayout_MembersInjector(Provider<IdentityRepository> mIdentityRepositoryProvider) {  
    // The assert checks only when the JVM runs with assertions enabled; otherwise a null provider
    // is stored and fails later at get().
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<UnknownUserPropositionDecisionLayout> create(Provider<IdentityRepository> mIdentityRepositoryProvider) {
      return new UnknownUserPropositionDecisionLayout_MembersInjector(mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(UnknownUserPropositionDecisionLayout instance) {  
    // A null target fails here with a message, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * Static form that sets just this field from any provider; unlike injectMembers it does no null
   * check on instance.
   */
  public static void injectMIdentityRepository(UnknownUserPropositionDecisionLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {  
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
