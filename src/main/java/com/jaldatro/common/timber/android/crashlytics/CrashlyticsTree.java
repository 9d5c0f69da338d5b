package com.jaldatro.common.timber.android.crashlytics;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldatro.common.timber.Tree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands info, warning and error lines to the crash reports; errors with a throwable are also
 * recorded as non-fatal exceptions. Plant it only after Crashlytics has been started with Fabric.
 */
public class CrashlyticsTree extends Tree {

    @Override
    protected boolean isLoggable(@Nullable String tag, int priority) {
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
        Crashlytics.log(priority, tag, message);
        if (t != null && priority >= Log.ERROR) {
            Crashlytics.logException(t);
        }
    }
}
