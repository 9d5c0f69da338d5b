/*
 * Builds AssociationStateRepositoryImpl for injection, taking a DataPersistence from the provider
 * on each get().
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssociationStateRepositoryImpl_Factory implements Factory<AssociationStateRepositoryImpl> {
  private final Provider<DataPersistence> preferencesProvider;

  public AssociationStateRepositoryImpl_Factory(Provider<DataPersistence> preferencesProvider) {  
      // This check runs only when the JVM has assertions enabled.
      assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AssociationStateRepositoryImpl get() {  
    // Each call makes a new repository, which reloads both stored URLs.
    return new AssociationStateRepositoryImpl(preferencesProvider.get());
  }

  public static Factory<AssociationStateRepositoryImpl> create(Provider<DataPersistence> preferencesProvider) {  
    return new AssociationStateRepositoryImpl_Factory(preferencesProvider);
  }
}
