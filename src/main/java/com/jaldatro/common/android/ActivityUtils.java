/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper layers, and uses it to trigger
 * back navigation when one exists.
 */
package com.jaldatro.common.android;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    @Nullable
    public static Activity tryToFindActivity(@NotNull Context context) {
        // Walks down getBaseContext one wrapper at a time; a context that is neither an Activity
        // nor a ContextWrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void tryToGoBack(@NotNull Context context) {
        final Activity activity = tryToFindActivity(context);
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
