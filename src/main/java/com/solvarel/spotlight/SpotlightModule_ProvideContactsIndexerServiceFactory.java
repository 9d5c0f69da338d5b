/*
 * Dagger factory that returns SpotlightModule's ContactsIndexerService on every get and throws a
 * NullPointerException if the module returns null.
 */
package com.solvarel.spotlight;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightModule_ProvideContactsIndexerServiceFactory
    implements Factory<ContactsIndexerService> {
  private final SpotlightModule module;

  public SpotlightModule_ProvideContactsIndexerServiceFactory(SpotlightModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ContactsIndexerService get() {
    // The module hands back its single stored service, so every get returns the same instance.
    return Preconditions.checkNotNull(
        module.provideContactsIndexerService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactsIndexerService> create(SpotlightModule module) {
    return new SpotlightModule_ProvideContactsIndexerServiceFactory(module);
  }

  /** Proxies {@link SpotlightModule#provideContactsIndexerService()}. */
  public static ContactsIndexerService proxyProvideContactsIndexerService(SpotlightModule instance) {
    // The static proxy calls the module method directly and skips the null check that get applies.
    return instance.provideContactsIndexerService();
  }
}
