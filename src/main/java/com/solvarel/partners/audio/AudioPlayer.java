/*
 * Contract for a player that holds one item at a time. Callers load an item, then start, pause,
 * stop or seek within it. Play state, progress and errors arrive as Rx streams, and tearDown ends
 * the player's use.
 */
package com.solvarel.partners.audio;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface AudioPlayer {

    void loadItem(@NotNull AudioPlaylistItem item);

    void startPlayback();

    void pausePlayback();

    void stopPlayback();

    void seekTo(long progress);

    void tearDown();

    AudioPlaylistItem getCurrentItem();

    Observable<AudioPlayingState> getIsPlayingUpdates();

    Observable<AudioPlayerProgress> getPlayerProgress();

    Observable<Exception> getExceptions();

}
