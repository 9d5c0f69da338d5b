/*
 * Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (com.google.firebase:
 * firebase-dynamic-links, not served by the registry). Written from the project's callers.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * The deep link a dynamic link carried into the app.
 */
public class PendingDynamicLinkData {
    private final Uri mLink;

    PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    @Nullable
    public Uri getLink() {
        return mLink;
    }
}
