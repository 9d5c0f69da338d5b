/*
 * Dagger member injector for the proposal layout. It fills the three injected fields of a given
 * instance from their providers, taking a fresh value from each provider every time it injects.
 * The static helpers each set just one field from a given provider.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssociationProposalLayout_MembersInjector implements MembersInjector<AssociationProposalLayout> {
  private final Provider<AssociationStateRepository> mAssociationStateRepositoryProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public AssociationProposalLayout_MembersInjector(
      Provider<AssociationStateRepository> mAssociationStateRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    // As in the factory, these null checks only run when JVM assertions are enabled.
    assert mAssociationStateRepositoryProvider != null;
    this.mAssociationStateRepositoryProvider = mAssociationStateRepositoryProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<AssociationProposalLayout> create(
      Provider<AssociationStateRepository> mAssociationStateRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {
    return new AssociationProposalLayout_MembersInjector(
        mAssociationStateRepositoryProvider, mOpcoPartnerFactoryProvider, mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(AssociationProposalLayout instance) {
    // A null instance is rejected at once with a NullPointerException, before any provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The three assignments do not depend on each other, so their order has no effect on the
    // result.
    instance.mAssociationStateRepository = mAssociationStateRepositoryProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  /**
   * Sets only this one field, leaving the other injected fields of the instance untouched.
   */
  public static void injectMAssociationStateRepository(
      AssociationProposalLayout instance,
      Provider<AssociationStateRepository> mAssociationStateRepositoryProvider) {
    instance.mAssociationStateRepository = mAssociationStateRepositoryProvider.get();
  }

  /**
   * Same single-field pattern, for the operator lookup factory.
   */
  public static void injectMOpcoPartnerFactory(
      AssociationProposalLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  /**
   * Same single-field pattern, for the identity repository.
   */
  public static void injectMIdentityRepository(
      AssociationProposalLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
