package com.ralnevan.sdk.util;

import android.util.Log;

/**
 * The SDK's log: lines go to logcat under "Ralnevan/" plus the caller's tag.
 */
public final class Logger {

    private static final String TAG_PREFIX = "Ralnevan/";

    /**
     * Milestones of the push channel, logged by {@link #event(LogEvent, String)}.
     */
    public enum LogEvent {
        /** The device was registered with the push channel. */
        C2DM_REG,
        /** A message arrived from the push channel. */
        C2DM_MSG
    }

    private Logger() {
    }

    public static void i(String tag, String message) {
        Log.i(TAG_PREFIX + tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(TAG_PREFIX + tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(TAG_PREFIX + tag, message, throwable);
    }

    /**
     * Logs a milestone with optional detail text.
     */
    public static void event(LogEvent event, String detail) {
        Log.i(TAG_PREFIX + "Event", event.name() + (detail == null || detail.isEmpty() ? "" : ": " + detail));
    }
}
