/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core; the served 2.14 and 2.19
 * no longer have the API the project calls: ExoPlayerFactory, ExtractorMediaSource, no-argument
 * DefaultTrackSelector, ...). Written from the project's callers.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A player of one media source at a time. Listener calls come on the thread that made the player.
 */
public interface ExoPlayer {
    /** Nothing prepared, or stopped. */
    int STATE_IDLE = 1;
    /** Preparing: the media is being opened. */
    int STATE_BUFFERING = 2;
    /** Ready: plays while playWhenReady is set. */
    int STATE_READY = 3;
    /** The end of the media was reached. */
    int STATE_ENDED = 4;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    void prepare(MediaSource mediaSource);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    long getCurrentPosition();

    /**
     * The duration in ms, or {@link C#TIME_UNSET} when not known.
     */
    long getDuration();

    void stop();

    void release();
}
