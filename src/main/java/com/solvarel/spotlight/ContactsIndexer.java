/*
 * Contract for keeping an app index of contacts in step with the contact list. Each method returns
 * a Completable that callers must subscribe to or await, and @CheckResult flags callers that
 * ignore the result.
 */
package com.solvarel.spotlight;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import rx.Completable;

public interface ContactsIndexer {

    @CheckResult
    @NonNull
    Completable addContactToIndex(@NonNull ContactsIndexerService.Contact contacts);

    @CheckResult
    @NonNull
    Completable removeContactFromIndex(@NonNull ContactsIndexerService.Contact contacts);

    @CheckResult
    @NonNull
    Completable indexAllContacts();

    @CheckResult
    @NonNull
    Completable removeAll();
}
