/*
 * Supplies a VeonSecureStoreConfig by passing a Context from contextProvider to
 * ApplicationModule.providesDemoStoreConfiguration. The Context is read anew on each get(). The
 * module's result must not be null, or Preconditions.checkNotNull throws a NullPointerException
 * with the @Provides message.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;

import com.jaldatro.veon.sdk.utils.VeonSecureStoreConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesDemoStoreConfigurationFactory implements Factory<VeonSecureStoreConfig> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesDemoStoreConfigurationFactory(ApplicationModule module,
      Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public VeonSecureStoreConfig get() {  
    return Preconditions.checkNotNull(
        module.providesDemoStoreConfiguration(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This only wraps the module and provider; no Context is read until get() runs.
   */
  public static Factory<VeonSecureStoreConfig> create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesDemoStoreConfigurationFactory(module, contextProvider);
  }
}
