/*
 * Dagger factory that calls SpotlightModule.provideContactsIndexer on every get and throws a
 * NullPointerException if the module returns null.
 */
package com.solvarel.spotlight;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightModule_ProvideContactsIndexerFactory
    implements Factory<ContactsIndexer> {
  private final SpotlightModule module;

  public SpotlightModule_ProvideContactsIndexerFactory(SpotlightModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ContactsIndexer get() {
    // Because provideContactsIndexer always constructs a new object, each get returns a separate
    // indexer.
    return Preconditions.checkNotNull(
        module.provideContactsIndexer(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactsIndexer> create(SpotlightModule module) {
    return new SpotlightModule_ProvideContactsIndexerFactory(module);
  }

  /** Proxies {@link SpotlightModule#provideContactsIndexer()}. */
  public static ContactsIndexer proxyProvideContactsIndexer(SpotlightModule instance) {
    // The static proxy calls the module method directly and skips the null check that get applies.
    return instance.provideContactsIndexer();
  }
}
