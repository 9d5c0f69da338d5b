package com.solvarel.partners.audio;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;

/**
 * Player listener that does nothing by default and reports the end of a track through
 * {@link #onTrackEnded()}.
 */
abstract class AudioPlayerSimpleEventListener implements ExoPlayer.EventListener {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_ENDED) {
            onTrackEnded();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    /**
     * The player reached the end of the current track.
     */
    abstract void onTrackEnded();
}
