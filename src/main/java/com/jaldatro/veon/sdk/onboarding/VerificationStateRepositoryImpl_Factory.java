/*
 * Dagger factory building a VerificationStateRepositoryImpl from a DataPersistence provider; the
 * null check is an assert, active only when assertions are enabled.
 */
package com.jaldatro.veon.sdk.onboarding;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerificationStateRepositoryImpl_Factory implements Factory<VerificationStateRepositoryImpl> {
  private final Provider<DataPersistence> dataPersistenceProvider;

  public VerificationStateRepositoryImpl_Factory(Provider<DataPersistence> dataPersistenceProvider) {  
    assert dataPersistenceProvider != null;
    this.dataPersistenceProvider = dataPersistenceProvider;
  }

  @Override
  public VerificationStateRepositoryImpl get() {  
    // Each call returns a new repository that reads the code-sent flag from storage again.
    return new VerificationStateRepositoryImpl(dataPersistenceProvider.get());
  }

  /**
   * Static shortcut equivalent to the constructor.
   */
  public static Factory<VerificationStateRepositoryImpl> create(Provider<DataPersistence> dataPersistenceProvider) {  
    return new VerificationStateRepositoryImpl_Factory(dataPersistenceProvider);
  }
}
