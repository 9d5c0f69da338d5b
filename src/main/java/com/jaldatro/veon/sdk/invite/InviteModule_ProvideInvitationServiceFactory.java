/*
 * Creates InvitationService instances for a Dagger graph by taking one value from each of its four
 * providers and passing them to InviteModule.provideInvitationService. Callers get an instance
 * through create and then call get. The static proxy method calls the same module method with
 * arguments that are already built, and it casts two of them from Object.
 */
package com.jaldatro.veon.sdk.invite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class InviteModule_ProvideInvitationServiceFactory implements Factory<InvitationService> {
  private final InviteModule module;
  private final Provider<InviteApiService> apiServiceProvider;
  private final Provider<InviteStateHolder> stateHolderProvider;
  private final Provider<InvitationCodeService> invitationCodeServiceProvider;
  private final Provider<Scheduler> schedulerProvider;

  public InviteModule_ProvideInvitationServiceFactory(
      InviteModule module,
      Provider<InviteApiService> apiServiceProvider,
      Provider<InviteStateHolder> stateHolderProvider,
      Provider<InvitationCodeService> invitationCodeServiceProvider,
      Provider<Scheduler> schedulerProvider) {
    // These asserts run only when the JVM has assertions enabled. With them off, a null module or
    // provider is stored anyway and fails later, inside get, with a NullPointerException.
    assert module != null;
    this.module = module;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert stateHolderProvider != null;
    this.stateHolderProvider = stateHolderProvider;
    assert invitationCodeServiceProvider != null;
    this.invitationCodeServiceProvider = invitationCodeServiceProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public InvitationService get() {
    // Each call asks all four providers again, so whether the same dependencies come back depends
    // on each provider's scope. A null result from the module fails here with the message shown.
    return Preconditions.checkNotNull(
        module.provideInvitationService(apiServiceProvider.get(), stateHolderProvider.get(), invitationCodeServiceProvider.get(), schedulerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InvitationService> create(
      InviteModule module,
      Provider<InviteApiService> apiServiceProvider,
      Provider<InviteStateHolder> stateHolderProvider,
      Provider<InvitationCodeService> invitationCodeServiceProvider,
      Provider<Scheduler> schedulerProvider) {
    return new InviteModule_ProvideInvitationServiceFactory(
        module, apiServiceProvider, stateHolderProvider, invitationCodeServiceProvider, schedulerProvider);
  }

  /**
   * Proxies {@link InviteModule#provideInvitationService(InviteApiService, InviteStateHolder, InvitationCodeService, Scheduler)}.
   */
  public static InvitationService proxyProvideInvitationService(InviteModule instance, Object apiService, Object stateHolder, InvitationCodeService invitationCodeService, Scheduler scheduler) {
    // An argument of the wrong type fails here with a ClassCastException. Unlike get, this path
    // does not check the result for null.
    return instance.provideInvitationService((InviteApiService) apiService, (InviteStateHolder) stateHolder, invitationCodeService, scheduler);
  }
}
