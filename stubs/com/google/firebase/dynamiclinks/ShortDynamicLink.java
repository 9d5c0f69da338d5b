/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (com.google.firebase:
 * firebase-dynamic-links, not served by the registry). Written from the project's callers.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * A link made by {@link DynamicLink.Builder#buildShortDynamicLink()}.
 */
public class ShortDynamicLink {
    private final Uri mShortLink;

    ShortDynamicLink(Uri shortLink) {
        mShortLink = shortLink;
    }

    public Uri getShortLink() {
        return mShortLink;
    }
}
