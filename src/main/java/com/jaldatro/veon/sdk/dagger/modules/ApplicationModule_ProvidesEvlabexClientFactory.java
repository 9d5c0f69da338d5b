/*
 * Makes the payment SDK's EvlabexClient injectable by delegating its construction to
 * ApplicationModule.providesEvlabexClient.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.evlabex.paymentsdk.EvlabexClient;

import javax.inject.Provider;

/**
 * Supplies the EvlabexClient from the module, using a Context taken from contextProvider on every
 * get(). This class caches nothing.
 */
public final class ApplicationModule_ProvidesEvlabexClientFactory implements Factory<EvlabexClient> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesEvlabexClientFactory(ApplicationModule module,
      Provider<Context> contextProvider) {  
    // The asserts run only with assertions enabled, so without them a null module or provider is
    // stored and the failure moves to get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public EvlabexClient get() {  
    // A null client from the module stops here with a NullPointerException instead of reaching the
    // code that injects it.
    return Preconditions.checkNotNull(
        module.providesEvlabexClient(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EvlabexClient> create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesEvlabexClientFactory(module, contextProvider);
  }
}
