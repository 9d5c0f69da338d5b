/*
 * Supplies the application Context by asking AndroidModule on each get and rejecting a null
 * result.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidModule_ProvideApplicationContextFactory implements Factory<Context> {
  private final AndroidModule module;

  public AndroidModule_ProvideApplicationContextFactory(AndroidModule module) {
    assert module != null;
    this.module = module;

  }

  @Override
  public Context get() {
    // A null from the module becomes an exception here, at lookup, rather than later where the
    // Context is used.
    return Preconditions.checkNotNull(
        module.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AndroidModule module) {
    return new AndroidModule_ProvideApplicationContextFactory(module);
  }

  /**
   * Calls the module directly, with no null check.
   */
  public static Context proxyProvideApplicationContext(AndroidModule instance) {
    return instance.provideApplicationContext();
  }
}
