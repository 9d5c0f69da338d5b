/*
 * Supplies the TokenRepository by handing the DataStore from dataStoreProvider to
 * ApplicationModule.providesTokenRepository. get() resolves the DataStore on every call, so
 * whether repositories share one store is up to that provider. A null repository from the module
 * raises a NullPointerException.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesTokenRepositoryFactory implements Factory<TokenRepository> {
  private final ApplicationModule module;
  private final Provider<DataStore> dataStoreProvider;

  public ApplicationModule_ProvidesTokenRepositoryFactory(ApplicationModule module,
      Provider<DataStore> dataStoreProvider) {  
    assert module != null;
    this.module = module;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override 
  public TokenRepository get() {  
    return Preconditions.checkNotNull(
        module.providesTokenRepository(dataStoreProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Creates the factory without touching the DataStore, which is first read in get().
   */
  public static Factory<TokenRepository> create(ApplicationModule module,
      Provider<DataStore> dataStoreProvider) {
    return new ApplicationModule_ProvidesTokenRepositoryFactory(module, dataStoreProvider);
  }
}
