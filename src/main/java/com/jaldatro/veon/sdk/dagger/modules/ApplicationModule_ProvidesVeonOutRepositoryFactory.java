/*
 * Supplies the VeonOutRepository returned by ApplicationModule.providesVeonOutRepository, which
 * takes no dependencies. Each get() calls the module again and throws a NullPointerException with
 * the @Provides message if it gets null.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesVeonOutRepositoryFactory implements Factory<VeonOutRepository> {
  private final ApplicationModule module;

  /**
   * The null check on module runs only when assertions are enabled.
   */
  public ApplicationModule_ProvidesVeonOutRepositoryFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public VeonOutRepository get() {  
    return Preconditions.checkNotNull(
        module.providesVeonOutRepository(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VeonOutRepository> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesVeonOutRepositoryFactory(module);
  }
}
