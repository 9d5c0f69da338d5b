/*
 * Supplies UserStatusRedirections from ApplicationModule.provideUserStatusRedirections, which
 * needs no other dependencies. get() asks the module anew on each call and refuses a null result
 * by throwing a NullPointerException.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.flow.UserStatusRedirections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideUserStatusRedirectionsFactory implements Factory<UserStatusRedirections> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideUserStatusRedirectionsFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public UserStatusRedirections get() {  
    return Preconditions.checkNotNull(
        module.provideUserStatusRedirections(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserStatusRedirections> create(ApplicationModule module) {
    return new ApplicationModule_ProvideUserStatusRedirectionsFactory(module);
  }

  /**
   * Bypasses the factory, so the module's value, null included, is returned directly to the
   * caller.
   */
  public static UserStatusRedirections proxyProvideUserStatusRedirections(ApplicationModule instance) {
    return instance.provideUserStatusRedirections();
  }
}
