/*
 * Hands out the OpcoPartnerFactory returned by ApplicationModule.provideOpCoFactory, which takes
 * no inputs, and turns a null return into a NullPointerException.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideOpCoFactoryFactory implements Factory<OpcoPartnerFactory> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideOpCoFactoryFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public OpcoPartnerFactory get() {  
    return Preconditions.checkNotNull(
        module.provideOpCoFactory(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OpcoPartnerFactory> create(ApplicationModule module) {
    return new ApplicationModule_ProvideOpCoFactoryFactory(module);
  }

  /**
   * Calls the module directly, so a null result is returned unchecked instead of failing as in
   * get().
   */
  public static OpcoPartnerFactory proxyProvideOpCoFactory(ApplicationModule instance) {
    return instance.provideOpCoFactory();
  }
}
