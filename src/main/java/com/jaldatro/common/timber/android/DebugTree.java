package com.jaldatro.common.timber.android;

import android.os.Build;
import android.util.Log;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.common.timber.Tree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes every line to logcat. Without a tag from {@link Timber#tag(String)} the simple name of the
 * calling class is used.
 */
public class DebugTree extends Tree {

    private static final int MAX_LOG_LENGTH = 4000;
    private static final int MAX_TAG_LENGTH = 23;

    @Override
    @Nullable
    protected String getTag() {
        final String tag = super.getTag();
        if (tag != null) {
            return tag;
        }
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            final String className = element.getClassName();
            if (!isLoggingClass(className)) {
                return createStackElementTag(className);
            }
        }
        return null;
    }

    private static boolean isLoggingClass(@NotNull String className) {
        return className.equals(Timber.class.getName())
                || className.startsWith(Timber.class.getName() + "$")
                || className.equals(Tree.class.getName())
                || className.equals(DebugTree.class.getName());
    }

    /**
     * "com.example.Foo$1" gives "Foo"; before Android N tags are cut to 23 characters.
     */
    @NotNull
    protected String createStackElementTag(@NotNull String className) {
        String tag = className.substring(className.lastIndexOf('.') + 1);
        final int inner = tag.indexOf('$');
        if (inner > 0) {
            tag = tag.substring(0, inner);
        }
        if (tag.length() > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tag = tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }

    /**
     * Long messages are written in pieces of at most 4000 characters, split at line ends where
     * possible, since logcat cuts longer lines.
     */
    @Override
    protected void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
        if (message.length() < MAX_LOG_LENGTH) {
            Log.println(priority, tag, message);
            return;
        }
        int i = 0;
        final int length = message.length();
        while (i < length) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            do {
                final int end = Math.min(newline, i + MAX_LOG_LENGTH);
                Log.println(priority, tag, message.substring(i, end));
                i = end;
            } while (i < newline);
            i++;
        }
    }
}
