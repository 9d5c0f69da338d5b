/*
 * Builds the IdentityRepository by passing a DataStore, obtained from dataStoreProvider on each
 * get(), to the module's provideIdentityRepository and rejecting a null result.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideIdentityRepositoryFactory
    implements Factory<IdentityRepository> {
  private final ApplicationModule module;
  /**
   * Queried once per get(); the repository is built around whatever DataStore this provider
   * returns at that moment.
   */
  private final Provider<DataStore> dataStoreProvider;

  public ApplicationModule_ProvideIdentityRepositoryFactory(
      ApplicationModule module, Provider<DataStore> dataStoreProvider) {  
    // The asserts guard the constructor arguments only when assertions are enabled; otherwise null
    // is stored and fails on first use in get().
    assert module != null;
    this.module = module;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public IdentityRepository get() {  
    return Preconditions.checkNotNull(
        module.provideIdentityRepository(dataStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IdentityRepository> create(
      ApplicationModule module, Provider<DataStore> dataStoreProvider) {  
    return new ApplicationModule_ProvideIdentityRepositoryFactory(module, dataStoreProvider);
  }
}
