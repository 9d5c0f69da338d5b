/*
 * Stand-in for Firebase App Indexing's PersonBuilder (com.google.firebase:firebase-appindexing, not
 * served by the registry). Written from the project's callers.
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

/**
 * Builds the index entry of a person. The url is required.
 */
public final class PersonBuilder {
    private String mName;
    private String mUrl;
    private boolean mIsSelf;
    private Indexable.Metadata mMetadata = new Indexable.Metadata.Builder().build();

    PersonBuilder() {
    }

    public PersonBuilder setName(String name) {
        mName = name;
        return this;
    }

    public PersonBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public PersonBuilder setIsSelf(boolean isSelf) {
        mIsSelf = isSelf;
        return this;
    }

    public PersonBuilder setMetadata(Indexable.Metadata.Builder metadata) {
        mMetadata = metadata.build();
        return this;
    }

    public Indexable build() {
        if (mUrl == null) {
            throw new IllegalStateException("An indexable needs a url");
        }
        return new PersonIndexable(mName, mUrl, mIsSelf, mMetadata);
    }

    /**
     * A built person entry.
     */
    public static final class PersonIndexable implements Indexable {
        /**
         * The built entry keeps its name, url, self flag and metadata and hands them back through
         * getters, which the library's Indexable does not offer.
         */
        private final String mName;
        private final String mUrl;
        private final boolean mIsSelf;
        private final Indexable.Metadata mMetadata;

        PersonIndexable(String name, String url, boolean isSelf, Indexable.Metadata metadata) {
            mName = name;
            mUrl = url;
            mIsSelf = isSelf;
            mMetadata = metadata;
        }

        public String getName() {
            return mName;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean isSelf() {
            return mIsSelf;
        }

        public Indexable.Metadata getMetadata() {
            return mMetadata;
        }
    }
}
