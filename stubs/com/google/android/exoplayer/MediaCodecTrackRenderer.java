/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer:exoplayer r1.x, not served by the
 * registry). Written from the project's callers: the types and members they name.
 */
package com.google.android.exoplayer;

/**
 * A renderer decoding through MediaCodec; here only its decoder failure is named.
 */
public abstract class MediaCodecTrackRenderer {

    /**
     * No decoder could be found (decoderName null) or the named one failed to start.
     */
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName,
                Throwable cause) {
            super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
