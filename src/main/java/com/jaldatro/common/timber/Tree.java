package com.jaldatro.common.timber;

import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A place log lines go to once planted with {@link Timber#plant(Tree)}. Subclasses decide what
 * happens with each line in {@link #log(int, String, String, Throwable)}.
 */
public abstract class Tree {

    /**
     * Tag set by {@link Timber#tag(String)} for the next line logged on this thread only.
     */
    private final ThreadLocal<String> mExplicitTag = new ThreadLocal<>();

    void setExplicitTag(@Nullable String tag) {
        mExplicitTag.set(tag);
    }

    /**
     * Returns the tag given for the current line, once; the next line logs without it.
     */
    @Nullable
    protected String getTag() {
        final String tag = mExplicitTag.get();
        if (tag != null) {
            mExplicitTag.remove();
        }
        return tag;
    }

    public void v(String message, Object... args) {
        prepareLog(Log.VERBOSE, null, message, args);
    }

    public void v(Throwable t, String message, Object... args) {
        prepareLog(Log.VERBOSE, t, message, args);
    }

    public void v(Throwable t) {
        prepareLog(Log.VERBOSE, t, null);
    }

    public void d(String message, Object... args) {
        prepareLog(Log.DEBUG, null, message, args);
    }

    public void d(Throwable t, String message, Object... args) {
        prepareLog(Log.DEBUG, t, message, args);
    }

    public void d(Throwable t) {
        prepareLog(Log.DEBUG, t, null);
    }

    public void i(String message, Object... args) {
        prepareLog(Log.INFO, null, message, args);
    }

    public void i(Throwable t, String message, Object... args) {
        prepareLog(Log.INFO, t, message, args);
    }

    public void i(Throwable t) {
        prepareLog(Log.INFO, t, null);
    }

    public void w(String message, Object... args) {
        prepareLog(Log.WARN, null, message, args);
    }

    public void w(Throwable t, String message, Object... args) {
        prepareLog(Log.WARN, t, message, args);
    }

    public void w(Throwable t) {
        prepareLog(Log.WARN, t, null);
    }

    public void e(String message, Object... args) {
        prepareLog(Log.ERROR, null, message, args);
    }

    public void e(Throwable t, String message, Object... args) {
        prepareLog(Log.ERROR, t, message, args);
    }

    public void e(Throwable t) {
        prepareLog(Log.ERROR, t, null);
    }

    /**
     * Whether a line of this priority and tag is kept; all are by default.
     */
    protected boolean isLoggable(@Nullable String tag, int priority) {
        return true;
    }

    private void prepareLog(int priority, @Nullable Throwable t, @Nullable String message, Object... args) {
        // The tag is taken even when the line is dropped, so it never sticks to a later line.
        final String tag = getTag();
        if (!isLoggable(tag, priority)) {
            return;
        }
        if (message != null && message.isEmpty()) {
            message = null;
        }
        if (message == null) {
            if (t == null) {
                // Nothing to log.
                return;
            }
            message = getStackTraceString(t);
        } else {
            if (args != null && args.length > 0) {
                message = String.format(message, args);
            }
            if (t != null) {
                message += "\n" + getStackTraceString(t);
            }
        }
        log(priority, tag, message, t);
    }

    @NotNull
    private static String getStackTraceString(@NotNull Throwable t) {
        final StringWriter sw = new StringWriter(256);
        final PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Writes one formatted line; the message already holds the throwable's stack trace if any.
     */
    protected abstract void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t);
}
