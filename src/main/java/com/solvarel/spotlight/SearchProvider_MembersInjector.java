/*
 * Dagger members injector that sets SearchProvider's mContactsService field from a provider,
 * calling get() anew on each injection.
 */
package com.solvarel.spotlight;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchProvider_MembersInjector implements MembersInjector<SearchProvider> {
  private final Provider<ContactsIndexerService> mContactsServiceProvider;

  public SearchProvider_MembersInjector(
      Provider<ContactsIndexerService> mContactsServiceProvider) {
    assert mContactsServiceProvider != null;
    this.mContactsServiceProvider = mContactsServiceProvider;
  }

  public static MembersInjector<SearchProvider> create(
      Provider<ContactsIndexerService> mContactsServiceProvider) {
    return new SearchProvider_MembersInjector(mContactsServiceProvider);
  }

  @Override
  public void injectMembers(SearchProvider instance) {
    // A null target is rejected with a NullPointerException before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContactsService = mContactsServiceProvider.get();
  }

  /**
   * This static variant writes the same field directly and performs no null check on the instance.
   */
  public static void injectMContactsService(
      SearchProvider instance, Provider<ContactsIndexerService> mContactsServiceProvider) {
    instance.mContactsService = mContactsServiceProvider.get();
  }
}
