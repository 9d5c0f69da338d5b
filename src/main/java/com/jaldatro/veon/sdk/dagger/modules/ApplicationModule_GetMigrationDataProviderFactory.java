/*
 * Hands the injection graph the module's migration data provider, calling the held
 * ApplicationModule afresh on each get() and keeping no copy of the result.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetMigrationDataProviderFactory implements Factory<MigrationDataProvider> {
  private final ApplicationModule module;

  public ApplicationModule_GetMigrationDataProviderFactory(ApplicationModule module) {  
    // Runs only with JVM assertions on; otherwise a null module is stored and surfaces as a
    // NullPointerException at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MigrationDataProvider get() {  
    // A null from the module throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.getMigrationDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MigrationDataProvider> create(ApplicationModule module) {  
    return new ApplicationModule_GetMigrationDataProviderFactory(module);
  }

  /** Proxies {@link ApplicationModule#getMigrationDataProvider()}. */
  public static MigrationDataProvider proxyGetMigrationDataProvider(ApplicationModule instance) {
    return instance.getMigrationDataProvider();
  }
}
