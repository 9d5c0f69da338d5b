/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer:exoplayer r1.x, not served by the
 * registry). Written from the project's callers: the types and members they name.
 */
package com.google.android.exoplayer;

/**
 * A failure of playback; the cause tells what failed.
 */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
