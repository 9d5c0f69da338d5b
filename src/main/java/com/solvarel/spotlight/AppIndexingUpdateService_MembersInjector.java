/*
 * Dagger members injector that sets AppIndexingUpdateService's mContactsIndexer field from a
 * provider. Each injection calls get() again, so whether services share one indexer depends only
 * on the provider's scoping.
 */
package com.solvarel.spotlight;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppIndexingUpdateService_MembersInjector
    implements MembersInjector<AppIndexingUpdateService> {
  private final Provider<ContactsIndexer> mContactsIndexerProvider;

  public AppIndexingUpdateService_MembersInjector(
      Provider<ContactsIndexer> mContactsIndexerProvider) {
    assert mContactsIndexerProvider != null;
    this.mContactsIndexerProvider = mContactsIndexerProvider;
  }

  public static MembersInjector<AppIndexingUpdateService> create(
      Provider<ContactsIndexer> mContactsIndexerProvider) {
    return new AppIndexingUpdateService_MembersInjector(mContactsIndexerProvider);
  }

  @Override
  public void injectMembers(AppIndexingUpdateService instance) {
    // A null target is rejected with a NullPointerException before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContactsIndexer = mContactsIndexerProvider.get();
  }

  /**
   * This static variant assigns the same field directly and performs no null check on the
   * instance.
   */
  public static void injectMContactsIndexer(
      AppIndexingUpdateService instance, Provider<ContactsIndexer> mContactsIndexerProvider) {
    instance.mContactsIndexer = mContactsIndexerProvider.get();
  }
}
