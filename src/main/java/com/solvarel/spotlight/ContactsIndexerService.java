package com.solvarel.spotlight;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import java.util.Set;

import rx.Single;

/**
 * Source of the contacts the search index holds and of the ones a search text suggests.
 */
public interface ContactsIndexerService {

    /**
     * Loads every contact that belongs in the search index.
     */
    @CheckResult
    @NonNull
    Single<Set<Contact>> loadContactsToIndex();

    /**
     * Loads the contacts whose name matches the search text.
     */
    @CheckResult
    @NonNull
    Single<Set<Contact>> loadContactsSuggestion(@NonNull String predicate);

    /**
     * A contact of the index: its user id and display name.
     */
    class Contact extends com.solvarel.spotlight.Contact {
        public Contact(long id, @NonNull String name) {
            super(id, name);
        }
    }
}
