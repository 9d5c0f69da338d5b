/*
 * Builds the DataStore by passing the config from configProvider to the module's provideDataStore
 * and returning the result only if it is non-null.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.utils.VeonSecureStoreConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDataStoreFactory implements Factory<DataStore> {
  private final ApplicationModule module;
  /**
   * Resolved lazily: configProvider.get() runs once per call to get(), never at construction.
   */
  private final Provider<VeonSecureStoreConfig> configProvider;

  public ApplicationModule_ProvideDataStoreFactory(
      ApplicationModule module,
      Provider<VeonSecureStoreConfig> configProvider) {  
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public DataStore get() {  
    // If the module returns null, this throws NullPointerException instead of handing back a
    // missing store.
    return Preconditions.checkNotNull(
        module.provideDataStore(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataStore> create(
      ApplicationModule module,
      Provider<VeonSecureStoreConfig> configProvider) {  
    return new ApplicationModule_ProvideDataStoreFactory(module, configProvider);
  }
}
