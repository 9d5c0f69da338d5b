/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer:exoplayer r1.x, not served by the
 * registry). Written from the project's callers: the types and members they name.
 */
package com.google.android.exoplayer;

/**
 * The playback states a player reports.
 */
public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
