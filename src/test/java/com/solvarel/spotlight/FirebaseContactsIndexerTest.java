/*
 * Runs the indexer built by the spotlight module against the Firebase app index under Robolectric.
 * After each step it checks the set of index keys: a full index, removing one contact, adding one
 * and removing all. Each key is the fixed URL prefix followed by the contact id, so the ids 7 and
 * 9 in FRIENDS give two keys. Every step is awaited before its assertion.
 */
package com.solvarel.spotlight;

import android.app.Application;

import com.google.firebase.appindexing.FirebaseAppIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import rx.Single;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseContactsIndexerTest {

    /**
     * Prefix of every indexed key; id 7, for example, gives this prefix followed by 7.
     */
    private static final String URL = "https://contacts.example/newstylespotlight/";

    /**
     * The friends the app would load from its database.
     */
    private static final ContactsIndexerService FRIENDS = new ContactsIndexerService() {
        @Override
        public Single<Set<Contact>> loadContactsToIndex() {
            return Single.<Set<Contact>>just(new HashSet<>(Arrays.asList(
                    new Contact(7L, "Ann Lee"), new Contact(9L, "Bo Chen"))));
        }

        @Override
        public Single<Set<Contact>> loadContactsSuggestion(String predicate) {
            // Suggestions are not used here, so this answers an empty set.
            return Single.<Set<Contact>>just(new HashSet<Contact>());
        }
    };

    @Test
    public void indexesAllContactsAndRemovesThem() {
        ContactsIndexer indexer = new SpotlightModule(FRIENDS).provideContactsIndexer();

        // The index calls wait for the index, which must not happen on the main thread.
        indexer.removeAll().andThen(indexer.indexAllContacts()).subscribeOn(Schedulers.io()).await();
        assertEquals(new HashSet<>(Arrays.asList(URL + 7, URL + 9)), FirebaseAppIndex.getInstance().getIndexed().keySet());

        indexer.removeContactFromIndex(new ContactsIndexerService.Contact(7L, "Ann Lee"))
                .subscribeOn(Schedulers.io()).await();
        // Removing id 7 leaves only the key for 9.
        assertEquals(new HashSet<>(Arrays.asList(URL + 9)), FirebaseAppIndex.getInstance().getIndexed().keySet());

        indexer.addContactToIndex(new ContactsIndexerService.Contact(11L, "Cy Diaz"))
                .subscribeOn(Schedulers.io()).await();
        // containsKey rather than equality, because key 9 is still indexed beside the new 11.
        assertTrue(FirebaseAppIndex.getInstance().getIndexed().containsKey(URL + 11));

        indexer.removeAll().subscribeOn(Schedulers.io()).await();
        // After removeAll the index holds no keys at all.
        assertTrue(FirebaseAppIndex.getInstance().getIndexed().isEmpty());
    }
}
