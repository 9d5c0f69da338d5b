/*
 * Callback contract for player events: a percentage reached, a pause and a resume.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

public interface PlayerChangeListener {
    void onPercentageReached();
    void onPlayerPaused();
    void onPlayerResumed();
}
