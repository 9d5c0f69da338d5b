/*
 * Immutable play-state event that pairs a playing flag with the item it concerns. The item is null
 * after a stop, or when pause is called with nothing loaded.
 */
package com.solvarel.partners.audio;

import org.jetbrains.annotations.Nullable;

class AudioPlayingState {

    private final boolean mIsPlaying;

    private final AudioPlaylistItem mPlaybackItem;

    AudioPlayingState(boolean isPlaying, @Nullable AudioPlaylistItem playbackItem) {
        mIsPlaying = isPlaying;
        mPlaybackItem = playbackItem;
    }

    boolean isPlaying() {
        return mIsPlaying;
    }

    @Nullable
    AudioPlaylistItem getPlaybackItem() {
        return mPlaybackItem;
    }

}
