/*
 * Dagger factory that builds InviteStateHolderImpl: get pulls a DataPersistence from the provider
 * on every call and returns a new instance, so no instance is cached here.
 */
package com.jaldatro.veon.sdk.invite;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteStateHolderImpl_Factory implements Factory<InviteStateHolderImpl> {
  private final Provider<DataPersistence> dataPersistenceProvider;

  public InviteStateHolderImpl_Factory(Provider<DataPersistence> dataPersistenceProvider) {  
    // The assert runs only when JVM assertions are enabled.
    assert dataPersistenceProvider != null;
    this.dataPersistenceProvider = dataPersistenceProvider;
  }

  @Override
  public InviteStateHolderImpl get() {  
    return new InviteStateHolderImpl(dataPersistenceProvider.get());  }

  public static Factory<InviteStateHolderImpl> create(Provider<DataPersistence> dataPersistenceProvider) {  
    return new InviteStateHolderImpl_Factory(dataPersistenceProvider);
  }

  /** Proxies {@link InviteStateHolderImpl#InviteStateHolderImpl(DataPersistence)}. */
  public static InviteStateHolderImpl newInviteStateHolderImpl(DataPersistence dataPersistence) {
    // Builds directly from a given DataPersistence without a provider.
    return new InviteStateHolderImpl(dataPersistence);
  }
}
