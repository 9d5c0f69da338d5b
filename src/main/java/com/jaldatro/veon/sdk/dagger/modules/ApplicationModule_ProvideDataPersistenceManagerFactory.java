/*
 * Supplies a DataPersistence by handing an Android Context, taken from contextProvider at each
 * get(), to the module's provideDataPersistenceManager, then rejecting a null result.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDataPersistenceManagerFactory implements Factory<DataPersistence> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideDataPersistenceManagerFactory(
      ApplicationModule module,
      Provider<Context> contextProvider) {  
    // These asserts run only with JVM assertions enabled; when they are disabled, null arguments
    // pass here and fail later at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataPersistence get() {  
    return Preconditions.checkNotNull(
        module.provideDataPersistenceManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataPersistence> create(
      ApplicationModule module,
      Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideDataPersistenceManagerFactory(module, contextProvider);
  }

  /** Proxies {@link ApplicationModule#provideDataPersistenceManager(Context)}. */
  public static DataPersistence proxyProvideDataPersistenceManager(ApplicationModule instance, Context context) {
    // The caller passes the Context directly, and no null check is applied to the result.
    return instance.provideDataPersistenceManager(context);
  }
}
