/*
 * Callbacks AudioHelper uses to mark a track as playing or paused, plus its media URI.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.audio;

public interface AudioTrack {
    void onPause();
    void onPlay();
    String getMediaUri();
}
