/*
 * Supplies InviteStateHolder instances by passing the DataPersistence from its provider to
 * InviteModule.provideStateHolder. It follows the same create-then-get pattern and null check as
 * the invitation service factory.
 */
package com.jaldatro.veon.sdk.invite;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InviteModule_ProvideStateHolderFactory implements Factory<InviteStateHolder> {
  private final InviteModule module;
  private final Provider<DataPersistence> dataPersistenceProvider;

  public InviteModule_ProvideStateHolderFactory(InviteModule module, Provider<DataPersistence> dataPersistenceProvider) {
    // These asserts only take effect with JVM assertions enabled; otherwise a null is stored and
    // fails later, inside get.
    assert module != null;
    this.module = module;
    assert dataPersistenceProvider != null;
    this.dataPersistenceProvider = dataPersistenceProvider;
  }

  @Override
  public InviteStateHolder get() {
    // The persistence provider is asked again on every get, and a null state holder from the
    // module is rejected with the message.
    return Preconditions.checkNotNull(
        module.provideStateHolder(dataPersistenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InviteStateHolder> create(InviteModule module, Provider<DataPersistence> dataPersistenceProvider) {
    return new InviteModule_ProvideStateHolderFactory(module, dataPersistenceProvider);
  }

  /**
   * Proxies {@link InviteModule#provideStateHolder(DataPersistence)}.
   */
  public static InviteStateHolder proxyProvideStateHolder(InviteModule instance, DataPersistence dataPersistence) {
    // Skips the null check that get applies.
    return instance.provideStateHolder(dataPersistence);
  }
}
