/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer:exoplayer-core; the
 * served 2.14 and 2.19 no longer have the API the project calls). Written from the project's callers.
 * A player is a device-facing library: this one decodes nothing. It reads the media's duration, then
 * keeps the state (idle, buffering, ready, ended), the play-when-ready flag and a position that runs
 * with the clock while playing, and tells its listeners as a real player would.
 */
package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler mHandler;
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Runnable mEndOfMedia = new Runnable() {
        @Override
        public void run() {
            reachEnd();
        }
    };

    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mDurationMs = C.TIME_UNSET;
    /** The position when the clock last started or stopped counting. */
    private long mPositionMs;
    /** When the clock started counting, while playing. */
    private long mPlayingSinceMs;
    /** Tells stale results of an earlier prepare apart. */
    private int mGeneration;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * Opens the media: buffering, then ready once its duration is read, or an error and idle when
     * it cannot be opened.
     */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        final int generation;
        synchronized (this) {
            generation = ++mGeneration;
            mHandler.removeCallbacks(mEndOfMedia);
            if (resetPosition) {
                mPositionMs = 0;
            } else {
                mPositionMs = currentPosition();
            }
            mDurationMs = C.TIME_UNSET;
            mState = STATE_BUFFERING;
        }
        notifyStateChanged();
        // Only an ExtractorMediaSource is accepted here; any other MediaSource throws
        // ClassCastException, whereas the library's player prepares any MediaSource.
        final Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long durationMs = readDurationMs(uri);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrepared(generation, durationMs);
                        }
                    });
                } catch (final IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrepareFailed(generation, e);
                        }
                    });
                }
            }
        }, "SimpleExoPlayer").start();
    }

    private static long readDurationMs(Uri uri) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            // The media is opened with MediaMetadataRetriever, not through the DataSource.Factory
            // given to ExtractorMediaSource, which this stub drops. Any scheme other than http or
            // https is passed on as a plain file path.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri.getPath());
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? C.TIME_UNSET : Long.parseLong(duration);
        } catch (RuntimeException e) {
            throw new IOException("Cannot open " + uri, e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing left to free
            }
        }
    }

    private void onPrepared(int generation, long durationMs) {
        synchronized (this) {
            if (generation != mGeneration || mState != STATE_BUFFERING) {
                return;
            }
            mDurationMs = durationMs;
            if (mDurationMs != C.TIME_UNSET && mPositionMs > mDurationMs) {
                mPositionMs = mDurationMs;
            }
            mState = STATE_READY;
            mPlayingSinceMs = SystemClock.elapsedRealtime();
            scheduleEnd();
        }
        notifyStateChanged();
    }

    private void onPrepareFailed(int generation, IOException error) {
        synchronized (this) {
            if (generation != mGeneration) {
                return;
            }
            mState = STATE_IDLE;
        }
        ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
        for (EventListener listener : mListeners) {
            listener.onPlayerError(exception);
        }
        notifyStateChanged();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (this) {
            if (mPlayWhenReady == playWhenReady) {
                return;
            }
            mPositionMs = currentPosition();
            mPlayingSinceMs = SystemClock.elapsedRealtime();
            mPlayWhenReady = playWhenReady;
            scheduleEnd();
        }
        notifyStateChanged();
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public synchronized int getPlaybackState() {
        return mState;
    }

    /**
     * Seeking back from the end makes the player ready again.
     */
    @Override
    public void seekTo(long positionMs) {
        boolean stateChanged = false;
        synchronized (this) {
            long position = Math.max(0, positionMs);
            if (mDurationMs != C.TIME_UNSET) {
                position = Math.min(position, mDurationMs);
            }
            mPositionMs = position;
            mPlayingSinceMs = SystemClock.elapsedRealtime();
            if (mState == STATE_ENDED && (mDurationMs == C.TIME_UNSET || position < mDurationMs)) {
                mState = STATE_READY;
                stateChanged = true;
            }
            scheduleEnd();
        }
        if (stateChanged) {
            notifyStateChanged();
        }
    }

    @Override
    public synchronized long getCurrentPosition() {
        return currentPosition();
    }

    @Override
    public synchronized long getDuration() {
        return mDurationMs;
    }

    @Override
    public void stop() {
        synchronized (this) {
            mGeneration++;
            mHandler.removeCallbacks(mEndOfMedia);
            mPositionMs = currentPosition();
            if (mState == STATE_IDLE) {
                return;
            }
            mState = STATE_IDLE;
        }
        notifyStateChanged();
    }

    @Override
    public void release() {
        synchronized (this) {
            mGeneration++;
            mHandler.removeCallbacks(mEndOfMedia);
            mState = STATE_IDLE;
        }
        mListeners.clear();
    }

    private boolean isPlaying() {
        return mPlayWhenReady && mState == STATE_READY;
    }

    private long currentPosition() {
        long position = mPositionMs;
        if (isPlaying()) {
            position += SystemClock.elapsedRealtime() - mPlayingSinceMs;
        }
        if (mDurationMs != C.TIME_UNSET) {
            position = Math.min(position, mDurationMs);
        }
        return position;
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEndOfMedia);
        if (isPlaying() && mDurationMs != C.TIME_UNSET) {
            mHandler.postDelayed(mEndOfMedia, Math.max(0, mDurationMs - currentPosition()));
        }
    }

    private void reachEnd() {
        synchronized (this) {
            if (!isPlaying()) {
                return;
            }
            mPositionMs = mDurationMs;
            mState = STATE_ENDED;
        }
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        boolean playWhenReady;
        int state;
        synchronized (this) {
            playWhenReady = mPlayWhenReady;
            state = mState;
        }
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
