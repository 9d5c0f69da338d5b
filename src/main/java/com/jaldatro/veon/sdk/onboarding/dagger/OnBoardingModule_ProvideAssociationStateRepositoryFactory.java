/*
 * Dagger factory for AssociationStateRepository: get() takes a DataPersistence from its provider
 * and passes it to provideAssociationStateRepository, and rejects a null result. The create and
 * proxy methods give the component a static way to build the factory or to call the module
 * directly.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.onboarding.association.AssociationStateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingModule_ProvideAssociationStateRepositoryFactory
    implements Factory<AssociationStateRepository> {
  private final OnBoardingModule module;

  private final Provider<DataPersistence> dataPersistenceProvider;

  public OnBoardingModule_ProvideAssociationStateRepositoryFactory(
      OnBoardingModule module, Provider<DataPersistence> dataPersistenceProvider) {
    assert module != null;
    this.module = module;
    assert dataPersistenceProvider != null;
    this.dataPersistenceProvider = dataPersistenceProvider;
  }

  @Override
  public AssociationStateRepository get() {
    // A new AssociationStateRepositoryImpl is built around the resolved DataPersistence on each
    // call, unless the component caches this factory.
    return Preconditions.checkNotNull(
        module.provideAssociationStateRepository(dataPersistenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AssociationStateRepository> create(
      OnBoardingModule module, Provider<DataPersistence> dataPersistenceProvider) {
    return new OnBoardingModule_ProvideAssociationStateRepositoryFactory(
        module, dataPersistenceProvider);
  }

  /**
   * Passes the given DataPersistence straight to the module method, with no provider lookup and no
   * null check.
   */
  public static AssociationStateRepository proxyProvideAssociationStateRepository(
      OnBoardingModule instance, DataPersistence dataPersistence) {
    return instance.provideAssociationStateRepository(dataPersistence);
  }
}
