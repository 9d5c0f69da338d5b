/*
 * Stand-in for Firebase App Indexing's FirebaseAppIndex (com.google.firebase:firebase-appindexing,
 * not served by the registry). Written from the project's callers. The index is kept in memory;
 * each call returns an already completed task.
 */
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appindexing.builders.PersonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {
    private static FirebaseAppIndex sInstance;

    private final Map<String, Indexable> mIndex = new LinkedHashMap<>();

    FirebaseAppIndex() {
    }

    public static synchronized FirebaseAppIndex getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAppIndex();
        }
        return sInstance;
    }

    /**
     * Adds the entries, replacing those with the same url.
     */
    public synchronized Task<Void> update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            mIndex.put(((PersonBuilder.PersonIndexable) indexable).getUrl(), indexable);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> remove(String... urls) {
        for (String url : urls) {
            mIndex.remove(url);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeAll() {
        mIndex.clear();
        return Tasks.forResult(null);
    }

    /**
     * The entries indexed now, by url.
     */
    public synchronized Map<String, Indexable> getIndexed() {
        return new LinkedHashMap<>(mIndex);
    }
}
