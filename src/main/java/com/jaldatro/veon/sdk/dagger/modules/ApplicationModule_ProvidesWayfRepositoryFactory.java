/*
 * Supplies the WayfRepository by passing the DataStore from dataStoreProvider to
 * ApplicationModule.providesWayfRepository. The DataStore is resolved on every get(), and a null
 * repository from the module becomes a NullPointerException instead of being injected.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesWayfRepositoryFactory implements Factory<WayfRepository> {
  private final ApplicationModule module;
  private final Provider<DataStore> dataStoreProvider;

  public ApplicationModule_ProvidesWayfRepositoryFactory(ApplicationModule module,
      Provider<DataStore> dataStoreProvider) {  
    // These asserts only run with assertions enabled; without them a null argument is kept and
    // fails in get().
    assert module != null;
    this.module = module;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override 
  public WayfRepository get() {  
    return Preconditions.checkNotNull(
        module.providesWayfRepository(dataStoreProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WayfRepository> create(ApplicationModule module,
      Provider<DataStore> dataStoreProvider) {
    return new ApplicationModule_ProvidesWayfRepositoryFactory(module, dataStoreProvider);
  }
}
