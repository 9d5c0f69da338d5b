/*
 * Stand-in for Firebase App Indexing's Indexables (com.google.firebase:firebase-appindexing, not
 * served by the registry). Written from the project's callers.
 */
package com.google.firebase.appindexing.builders;

/**
 * Entry points to the builders of index entries.
 */
public final class Indexables {
    private Indexables() {
    }

    public static PersonBuilder personBuilder() {
        return new PersonBuilder();
    }
}
