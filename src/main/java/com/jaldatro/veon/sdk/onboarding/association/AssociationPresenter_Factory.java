/*
 * Dagger factory that builds a new AssociationPresenter on each get call, taking the service and
 * the state repository from their providers at that moment. It does not cache instances.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssociationPresenter_Factory implements Factory<AssociationPresenter> {
  private final Provider<AssociationService> serviceProvider;

  private final Provider<AssociationStateRepository> associationStateRepositoryProvider;

  public AssociationPresenter_Factory(
      Provider<AssociationService> serviceProvider,
      Provider<AssociationStateRepository> associationStateRepositoryProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider surfaces
    // later, at the first get.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert associationStateRepositoryProvider != null;
    this.associationStateRepositoryProvider = associationStateRepositoryProvider;
  }

  @Override
  public AssociationPresenter get() {
    return new AssociationPresenter(
        serviceProvider.get(), associationStateRepositoryProvider.get());
  }

  /**
   * Static entry point used by the generated component in place of calling the constructor
   * directly.
   */
  public static Factory<AssociationPresenter> create(
      Provider<AssociationService> serviceProvider,
      Provider<AssociationStateRepository> associationStateRepositoryProvider) {
    return new AssociationPresenter_Factory(serviceProvider, associationStateRepositoryProvider);
  }
}
