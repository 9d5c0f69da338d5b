/*
 * Stand-in for Crashlytics (com.crashlytics.android, not served by the registry). Written from the
 * project's callers. Crash reporting is a service that is not rebuilt: lines and exceptions are kept
 * in memory (the most recent ones) and nothing is sent anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit. Its static calls are accepted once it was started with
 * {@link Fabric#with}; before that they are dropped.
 */
public class Crashlytics extends Kit {
    private static final int MAX_RECORDS = 64;

    private final LinkedList<String> mLog = new LinkedList<>();
    private final LinkedList<Throwable> mExceptions = new LinkedList<>();

    public Crashlytics() {
    }

    /**
     * Adds a line to the log kept for the next crash report.
     */
    public static void log(int priority, String tag, String msg) {
        Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        if (crashlytics != null) {
            crashlytics.record(crashlytics.mLog, priorityName(priority) + "/" + tag + " " + msg);
        }
    }

    /**
     * Records a non-fatal exception.
     */
    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        if (crashlytics != null && throwable != null) {
            crashlytics.record(crashlytics.mExceptions, throwable);
        }
    }

    /**
     * The lines kept, oldest first.
     */
    public synchronized List<String> getLog() {
        return new ArrayList<>(mLog);
    }

    /**
     * The non-fatal exceptions kept, oldest first.
     */
    public synchronized List<Throwable> getExceptions() {
        return new ArrayList<>(mExceptions);
    }

    private synchronized <T> void record(LinkedList<T> records, T record) {
        records.add(record);
        if (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }

    private static String priorityName(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "A";
        }
    }
}
