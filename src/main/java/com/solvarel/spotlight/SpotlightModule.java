/*
 * Dagger module that supplies the ContactsIndexerService given to its constructor and a
 * Firebase-backed ContactsIndexer using the new-style contact URL format.
 */
package com.solvarel.spotlight;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;

import dagger.Module;
import dagger.Provides;

@Module
public class SpotlightModule {
    @NonNull
    private final ContactsIndexerService mContactsIndexerService;

    public SpotlightModule(@NonNull ContactsIndexerService contactsIndexerService) {
        Preconditions.checkNotNull(contactsIndexerService, "contactsIndexerService");
        this.mContactsIndexerService = contactsIndexerService;
    }

    @Provides
    ContactsIndexerService provideContactsIndexerService() {
        return mContactsIndexerService;
    }

    @Provides
    ContactsIndexer provideContactsIndexer() {
        // Without a scope annotation, each provision creates a new FirebaseContactsIndexer, and
        // all of them share the one service instance.
        return new FirebaseContactsIndexer(Constants.CONTACT_URL_FORMAT_NEW_STYLE, mContactsIndexerService);
    }
}
