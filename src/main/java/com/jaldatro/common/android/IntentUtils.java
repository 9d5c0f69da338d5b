/*
 * Helpers for intents: one checks whether any activity can handle an intent, and the other builds
 * a view intent for a link string.
 */
package com.jaldatro.common.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class IntentUtils {

    private IntentUtils() {
    }

    public static boolean isIntentAvailable(@NotNull Context context, @NotNull Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
            // which are the ones an implicit startActivity could launch; a non-empty result means
            // the intent resolves.
            final List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return !resolveInfo.isEmpty();
        }
        return false;
    }

    @NotNull
    public static Intent openLink(String link){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));

        return intent;
    }
}
