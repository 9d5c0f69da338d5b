/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer:exoplayer r1.x, not served by the
 * registry). Written from the project's callers: the types and members they name.
 */
package com.google.android.exoplayer;

import java.io.IOException;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    /**
     * The device's decoders could not be listed.
     */
    public static class DecoderQueryException extends IOException {
        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
