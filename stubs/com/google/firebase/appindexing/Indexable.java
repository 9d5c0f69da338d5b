/*
 * Stand-in for Firebase App Indexing's Indexable (com.google.firebase:firebase-appindexing, not
 * served by the registry). Written from the project's callers.
 */
package com.google.firebase.appindexing;

/**
 * An entry of the on-device index, made by the builders of
 * {@link com.google.firebase.appindexing.builders.Indexables}.
 */
public interface Indexable {

    /**
     * How the index may use an entry.
     */
    final class Metadata {
        private final boolean mWorksOffline;

        Metadata(boolean worksOffline) {
            mWorksOffline = worksOffline;
        }

        public boolean worksOffline() {
            return mWorksOffline;
        }

        public static final class Builder {
            private boolean mWorksOffline;

            public Builder() {
            }

            public Builder setWorksOffline(boolean worksOffline) {
                mWorksOffline = worksOffline;
                return this;
            }

            public Metadata build() {
                return new Metadata(mWorksOffline);
            }
        }
    }
}
