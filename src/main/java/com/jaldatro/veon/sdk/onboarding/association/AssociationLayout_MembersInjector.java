/*
 * Sets AssociationLayout's five @Inject fields from Providers held since construction.
 * injectMembers fills all five in one call, and the static helpers fill one field each. Fields are
 * assigned directly, so they must not be private.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one Provider per injected field; a new value is taken from a Provider each time a field is
 * assigned.
 */
public final class AssociationLayout_MembersInjector implements MembersInjector<AssociationLayout> {
  private final Provider<AssociationPresenter> mPresenterProvider;
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;
  private final Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider;
  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;
  private final Provider<AssociationStateRepository> mAssociationStateRepositoryProvider;

  public AssociationLayout_MembersInjector(
      Provider<AssociationPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<AssociationStateRepository> mAssociationStateRepositoryProvider) {  
    // These asserts reject null Providers only when JVM assertions are enabled; otherwise a null
    // Provider fails only when injection calls get.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mRestoreOnboardingStateRepositoryProvider != null;
    this.mRestoreOnboardingStateRepositoryProvider = mRestoreOnboardingStateRepositoryProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
    assert mAssociationStateRepositoryProvider != null;
    this.mAssociationStateRepositoryProvider = mAssociationStateRepositoryProvider;
  }

  /**
   * Factory with the same argument order as the constructor, to which it passes the Providers.
   */
  public static MembersInjector<AssociationLayout> create(
      Provider<AssociationPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<AssociationStateRepository> mAssociationStateRepositoryProvider) {  
      return new AssociationLayout_MembersInjector(
      mPresenterProvider,
      mIdentityRepositoryProvider,
      mRestoreOnboardingStateRepositoryProvider,
      mOpcoPartnerFactoryProvider,
      mAssociationStateRepositoryProvider);
  }

  @Override
  public void injectMembers(AssociationLayout instance) {
    // A null target fails at once with a message, before any Provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get call is made on every injection; the Provider decides whether the value is new or
    // shared.
    instance.mPresenter = mPresenterProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mRestoreOnboardingStateRepository = mRestoreOnboardingStateRepositoryProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
    instance.mAssociationStateRepository = mAssociationStateRepositoryProvider.get();
  }

  /**
   * Each static helper sets a single field from the given Provider without the null check
   * injectMembers makes.
   */
  public static void injectMPresenter(
      AssociationLayout instance, Provider<AssociationPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMIdentityRepository(
      AssociationLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMRestoreOnboardingStateRepository(
      AssociationLayout instance,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider) {
    instance.mRestoreOnboardingStateRepository = mRestoreOnboardingStateRepositoryProvider.get();
  }

  public static void injectMOpcoPartnerFactory(
      AssociationLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMAssociationStateRepository(
      AssociationLayout instance,
      Provider<AssociationStateRepository> mAssociationStateRepositoryProvider) {
    instance.mAssociationStateRepository = mAssociationStateRepositoryProvider.get();
  }
}
