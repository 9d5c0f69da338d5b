/*
 * Immutable snapshot of a track's duration and current position, both in milliseconds as the
 * progress poller reads them from ExoPlayer.
 */
package com.solvarel.partners.audio;

class AudioPlayerProgress {

    private final long mDuration;

    private final long mPosition;

    AudioPlayerProgress(long duration, long position) {
        mDuration = duration;
        mPosition = position;
    }

    long getDuration() {
        return mDuration;
    }

    long getPosition() {
        return mPosition;
    }

}
