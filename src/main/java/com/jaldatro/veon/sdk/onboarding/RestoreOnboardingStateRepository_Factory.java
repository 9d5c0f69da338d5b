/*
 * Dagger factory for RestoreOnboardingStateRepository that keeps a DataPersistence provider and
 * asks it for a value on every get.
 */
package com.jaldatro.veon.sdk.onboarding;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestoreOnboardingStateRepository_Factory implements Factory<RestoreOnboardingStateRepository> {
  private final Provider<DataPersistence> dataPersistenceProvider;

  public RestoreOnboardingStateRepository_Factory(Provider<DataPersistence> dataPersistenceProvider) {  
    assert dataPersistenceProvider != null;
    this.dataPersistenceProvider = dataPersistenceProvider;
  }

  @Override
  public RestoreOnboardingStateRepository get() {  
    // A fresh repository is built per call, and its constructor loads all four restore markers
    // from storage.
    return new RestoreOnboardingStateRepository(dataPersistenceProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor.
   */
  public static Factory<RestoreOnboardingStateRepository> create(Provider<DataPersistence> dataPersistenceProvider) {  
    return new RestoreOnboardingStateRepository_Factory(dataPersistenceProvider);
  }
}
