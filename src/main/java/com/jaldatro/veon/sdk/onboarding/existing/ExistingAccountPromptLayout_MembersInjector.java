/*
 * Fills the layout's two injected repository fields from Providers. An instance is built through
 * create or the constructor with one Provider per field. injectMembers asks each Provider for a
 * value at the moment of injection, so whether repeated injections share an instance depends on
 * the Provider's scope. The static helpers set a single field from a given Provider, and they do
 * no null check on the target. The asserts in the constructor only run when Java assertions are
 * enabled.
 */
package com.jaldatro.veon.sdk.onboarding.existing;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExistingAccountPromptLayout_MembersInjector
    implements MembersInjector<ExistingAccountPromptLayout> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<VerificationStateRepository> mVerificationStateRepositoryProvider;

  public ExistingAccountPromptLayout_MembersInjector(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mVerificationStateRepositoryProvider != null;
    this.mVerificationStateRepositoryProvider = mVerificationStateRepositoryProvider;
  }

  public static MembersInjector<ExistingAccountPromptLayout> create(
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {
    return new ExistingAccountPromptLayout_MembersInjector(
        mIdentityRepositoryProvider, mVerificationStateRepositoryProvider);
  }

  @Override
  public void injectMembers(ExistingAccountPromptLayout instance) {
    // A null target fails with a message before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call makes one get on each Provider, in this order: the identity repository first, then
    // the verification state repository.
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }

  public static void injectMIdentityRepository(
      ExistingAccountPromptLayout instance,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMVerificationStateRepository(
      ExistingAccountPromptLayout instance,
      Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }
}
