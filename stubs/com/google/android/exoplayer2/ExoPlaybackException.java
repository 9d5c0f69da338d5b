/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core; the served 2.14 and 2.19
 * no longer have the API the project calls: ExoPlayerFactory, ExtractorMediaSource, no-argument
 * DefaultTrackSelector, ...). Written from the project's callers.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * A failure of playback. TYPE_SOURCE: the media could not be loaded.
 */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }
}
