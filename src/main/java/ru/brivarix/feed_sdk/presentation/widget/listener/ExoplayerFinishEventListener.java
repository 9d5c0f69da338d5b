package ru.brivarix.feed_sdk.presentation.widget.listener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;

/**
 * Player listener for callers that only follow the playback state; errors are ignored.
 */
public abstract class ExoplayerFinishEventListener implements ExoPlayer.EventListener {

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // ignored
    }
}
