package com.jaldatro.common.base.io;

import com.jaldatro.common.timber.Timber;

import org.jetbrains.annotations.Nullable;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
        throw new AssertionError("Instantiating utility class.");
    }

    /**
     * Closes the stream if there is one; a failure to close is logged, not thrown.
     */
    public static void safeClose(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Timber.w(e, "Failed to close %s", closeable);
        }
    }
}
