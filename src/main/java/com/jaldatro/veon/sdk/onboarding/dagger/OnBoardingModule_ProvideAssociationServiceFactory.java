/*
 * Dagger factory for AssociationService: it keeps the module plus providers for the API, the io
 * scheduler and IdentityRepository, and get() resolves each of them before calling
 * provideAssociationService. The create method wraps the constructor, and the proxy calls the
 * module with instances the caller supplies.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class OnBoardingModule_ProvideAssociationServiceFactory
    implements Factory<AssociationService> {
  private final OnBoardingModule module;

  private final Provider<AssociationApi> associationApiProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  /**
   * The constructor takes its arguments in the same order as the module method's parameters; the
   * component relies on that order when it calls create.
   */
  public OnBoardingModule_ProvideAssociationServiceFactory(
      OnBoardingModule module,
      Provider<AssociationApi> associationApiProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<IdentityRepository> identityRepositoryProvider) {
    assert module != null;
    this.module = module;
    assert associationApiProvider != null;
    this.associationApiProvider = associationApiProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
  }

  @Override
  public AssociationService get() {
    // Each call pulls the three providers again and has the module build a new
    // AssociationServiceImpl; a null result throws with the message below.
    return Preconditions.checkNotNull(
        module.provideAssociationService(
            associationApiProvider.get(),
            ioSchedulerProvider.get(),
            identityRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AssociationService> create(
      OnBoardingModule module,
      Provider<AssociationApi> associationApiProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<IdentityRepository> identityRepositoryProvider) {
    return new OnBoardingModule_ProvideAssociationServiceFactory(
        module, associationApiProvider, ioSchedulerProvider, identityRepositoryProvider);
  }

  /**
   * No providers and no null check: the arguments go straight into provideAssociationService.
   */
  public static AssociationService proxyProvideAssociationService(
      OnBoardingModule instance,
      AssociationApi associationApi,
      Scheduler ioScheduler,
      IdentityRepository identityRepository) {
    return instance.provideAssociationService(associationApi, ioScheduler, identityRepository);
  }
}
