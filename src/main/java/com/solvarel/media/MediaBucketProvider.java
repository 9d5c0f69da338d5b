/*
 * Reads the stored media bucket name from app preferences through a singleton configured on first
 * init. init must run first with any Context; later init calls are ignored, and getMediaBucket
 * before init throws IllegalStateException.
 */
package com.solvarel.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class MediaBucketProvider {

    private static final MediaBucketProvider instance = new MediaBucketProvider();
    private final AtomicBoolean isInitialised = new AtomicBoolean(false);

    private static MediaBucketProvider getInstance() {
        if (!instance.isInitialised.get()) {
            throw new IllegalStateException("MediaBucketProvider not inited");
        }
        return instance;
    }

    private SharedPreferences preferences;

    public static synchronized void init(@NotNull Context context) {
        if (!instance.isInitialised.get()) {
            // The preferences are assigned before the flag is set, so a thread that sees the flag
            // as true also sees them.
            instance.preferences = PreferencesHelper.getPreferences(Preconditions.checkNotNull(context, "context").getApplicationContext());
            instance.isInitialised.set(true);
        }
    }

    public static String getMediaBucket() {
        return getInstance().getBucket();
    }

    private String getBucket() {
        // Returns null when no MEDIA_BUCKET value has been stored.
        return preferences.getString("MEDIA_BUCKET", null);
    }
}
