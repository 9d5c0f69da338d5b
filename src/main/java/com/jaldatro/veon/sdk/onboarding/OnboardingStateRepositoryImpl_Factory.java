/*
 * Dagger factory that builds an OnboardingStateRepositoryImpl from a provider of DataPersistence;
 * the null check is an assert, so it only runs with assertions enabled.
 */
package com.jaldatro.veon.sdk.onboarding;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingStateRepositoryImpl_Factory implements Factory<OnboardingStateRepositoryImpl> {
  private final Provider<DataPersistence> dataPersistenceProvider;

  public OnboardingStateRepositoryImpl_Factory(Provider<DataPersistence> dataPersistenceProvider) {  
    assert dataPersistenceProvider != null;
    this.dataPersistenceProvider = dataPersistenceProvider;
  }

  @Override
  public OnboardingStateRepositoryImpl get() {  
    // Each call creates a new repository, which rereads the stored state in its constructor.
    return new OnboardingStateRepositoryImpl(dataPersistenceProvider.get());
  }

  public static Factory<OnboardingStateRepositoryImpl> create(Provider<DataPersistence> dataPersistenceProvider) {  
    return new OnboardingStateRepositoryImpl_Factory(dataPersistenceProvider);
  }
}
