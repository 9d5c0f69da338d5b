package com.solvarel.spotlight;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import java.util.Set;

import rx.Single;

/**
 * Source of the full contact set, delivered once through a Single.
 */
public interface ContactsService {

    /**
     * Loads all contacts
     *
     * @return single with set of contacts
     */
    @CheckResult
    @NonNull
    Single<Set<Contact>> loadContacts();
}
