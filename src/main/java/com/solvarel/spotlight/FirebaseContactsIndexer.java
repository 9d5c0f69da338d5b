/*
 * Backs the contact index with Firebase App Indexing. Contacts become person indexables whose URL
 * comes from the format string and the contact id. Every operation wraps a blocking Tasks.await
 * inside Completable.fromCallable, so nothing runs until subscription, and the subscribing thread
 * then waits for Firebase. Adding and removing both build URLs through contactToUrl, so an entry
 * is removed under the same URL it was indexed with.
 */
package com.solvarel.spotlight;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.list.EnrichedList;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Completable;
import rx.functions.Func1;

class FirebaseContactsIndexer implements ContactsIndexer {
    @NonNull
    private final String mUrlFormat;
    @NonNull
    private final ContactsIndexerService mContactsService;

    FirebaseContactsIndexer(@NonNull String urlFormat, @NonNull ContactsIndexerService contactsService) {
        // Null arguments fail at construction rather than later, inside a subscription.
        Preconditions.checkNotNull(urlFormat, "urlFormat");
        Preconditions.checkNotNull(contactsService, "contactsService");
        this.mUrlFormat = urlFormat;
        this.mContactsService = contactsService;
    }

    @NonNull
    @Override
    public Completable addContactToIndex(@NonNull final ContactsIndexerService.Contact contact) {
        // fromCallable defers the update until subscription. Tasks.await then blocks the
        // subscribing thread and rethrows a task failure, which becomes the Completable's error.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Indexable indexable = contactToIndexable(contact);
                Task<Void> updateTask = FirebaseAppIndex.getInstance().update(indexable);
                return Tasks.await(updateTask);
            }
        });
    }

    @NonNull
    @Override
    public Completable removeContactFromIndex(@NonNull final ContactsIndexerService.Contact contact) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Removal is keyed only by URL, so it matches an entry only if mUrlFormat and the
                // id are the same as when the contact was indexed.
                Task<Void> removeTask = FirebaseAppIndex.getInstance().remove(contactToUrl(contact));
                return Tasks.await(removeTask);
            }
        });
    }

    @NonNull
    @Override
    public Completable indexAllContacts() {
        // Loads the whole contact set once and sends it to Firebase as a single batched update
        // rather than one update per contact.
        return mContactsService.loadContactsToIndex()
                .flatMapCompletable(new Func1<Set<ContactsIndexerService.Contact>, Completable>() {
                    @Override
                    public Completable call(final Set<ContactsIndexerService.Contact> contacts) {
                        return Completable.fromCallable(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // Each contact is converted with the same mapping that
                                // addContactToIndex uses, so bulk and single entries look
                                // identical.
                                List<Indexable> indexables = new EnrichedList<>(contacts).map(new Func1<ContactsIndexerService.Contact, Indexable>() {
                                    @Override
                                    public Indexable call(ContactsIndexerService.Contact contact) {
                                        return contactToIndexable(contact);
                                    }
                                });
                                // The array is sized from the list, so an empty contact set
                                // produces a zero-length update call.
                                Task<Void> updateTask = FirebaseAppIndex.getInstance().update(indexables.toArray(new Indexable[indexables.size()]));
                                return Tasks.await(updateTask);
                            }
                        });
                    }
                });
    }

    @NonNull
    @Override
    public Completable removeAll() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Drops every entry this app has indexed, not only contacts known to the service.
                Task<Void> removeAllTask = FirebaseAppIndex.getInstance().removeAll();
                return Tasks.await(removeAllTask);
            }
        });
    }

    @NonNull
    private Indexable contactToIndexable(@NonNull ContactsIndexerService.Contact contact) {
        // Each contact becomes a person that is not the device owner, with its URL as the key and
        // metadata marking it usable offline.
        @SuppressWarnings("deprecation")
        Indexable indexable = Indexables.personBuilder()
                .setName(contact.getName())
                .setIsSelf(false)
                .setUrl(contactToUrl(contact))
                .setMetadata(new Indexable.Metadata.Builder()
                        .setWorksOffline(true))
                .build();
        return indexable;
    }

    @NonNull
    private String contactToUrl(@NonNull final ContactsIndexerService.Contact contact) {
        // mUrlFormat must hold one placeholder that accepts a long, such as %d; for example, id 7
        // gives the format with 7 substituted.
        return String.format(mUrlFormat, contact.getId());
    }


}
