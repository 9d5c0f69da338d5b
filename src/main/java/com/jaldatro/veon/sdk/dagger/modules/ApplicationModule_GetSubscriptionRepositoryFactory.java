/*
 * Exposes the module's subscription repository through Factory, delegating each get() to the held
 * ApplicationModule; the static proxy makes the same call without the null check.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetSubscriptionRepositoryFactory implements Factory<SubscriptionRepository> {
  private final ApplicationModule module;

  public ApplicationModule_GetSubscriptionRepositoryFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SubscriptionRepository get() {  
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers of get() never receive null.
    return Preconditions.checkNotNull(
        module.getSubscriptionRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscriptionRepository> create(ApplicationModule module) {  
    return new ApplicationModule_GetSubscriptionRepositoryFactory(module);
  }

  /** Proxies {@link ApplicationModule#getSubscriptionRepository()}. */
  public static SubscriptionRepository proxyGetSubscriptionRepository(ApplicationModule instance) {
    return instance.getSubscriptionRepository();
  }
}
