/*
 * Drives a MediaPlayer through a fixed sequence. prepare cancels the builder, releases any
 * previous MediaPlayer, reports STATE_PREPARING and asks the RendererBuilder for media. The
 * builder answers through onRenderers, which attaches this object's callbacks and starts
 * asynchronous preparation, or through onRenderersError. The surface, play-when-ready and a seek
 * position may be set before preparation finishes; they are held in fields and applied in
 * onRenderers and onPrepared. After that, MediaPlayer callbacks move playbackState between READY,
 * BUFFERING, ENDED and IDLE, and changes are reported to the listeners together with
 * playWhenReady.
 */
package com.solrevik.button.stories.common.viewer.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video screens' player, over the platform's {@link MediaPlayer}. A {@link RendererBuilder}
 * sets the media up; the player reports its state in {@link ExoPlayer} state values, the video size
 * and errors to its listeners, and offers a {@link MediaController.MediaPlayerControl} for the
 * controls.
 */
public class ButtonPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /** Builds the media of one playback and hands it to the player. */
    public interface RendererBuilder {
        /** Sets up a MediaPlayer and passes it to {@link ButtonPlayer#onRenderers}, or reports {@link ButtonPlayer#onRenderersError}. */
        void buildRenderers(ButtonPlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    private final RendererBuilder rendererBuilder;
    /**
     * A copy-on-write list lets a listener add or remove listeners from inside a callback without
     * disturbing the loop in progress.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final PlayerControl playerControl = new PlayerControl();

    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Holds ExoPlayer state values. Only READY, BUFFERING and ENDED count as prepared in
     * isPrepared.
     */
    private int playbackState = ExoPlayer.STATE_IDLE;
    private boolean playWhenReady;
    /**
     * The seek target kept while no prepared player exists. onPrepared applies it and then resets
     * it to 0.
     */
    private long pendingSeekPosition;

    public ButtonPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void prepare() {
        if (mediaPlayer != null) {
            // The previous player is released before the builder runs, so the old playback stops
            // before a new one begins.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        rendererBuilder.cancel();
        setPlaybackState(ExoPlayer.STATE_PREPARING);
        rendererBuilder.buildRenderers(this);
    }

    /** Called by the builder with a MediaPlayer whose data source is set. */
    void onRenderers(MediaPlayer player) {
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        // A surface set before the media arrived is attached here, before prepareAsync.
        if (surface != null) {
            player.setSurface(surface);
        }
        player.prepareAsync();
    }

    /** Called by the builder when the media could not be set up. */
    void onRenderersError(Exception e) {
        // Listeners first get IDLE, if the state changed, and then the error.
        setPlaybackState(ExoPlayer.STATE_IDLE);
        for (Listener listener : listeners) {
            listener.onError(e);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /** Detaches the surface; returns when the player no longer draws into it. */
    public void blockingClearSurface() {
        surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (isPrepared()) {
            if (playWhenReady) {
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    // A finished playback sits at the end, so rewinding to 0 first makes play
                    // restart from the beginning.
                    mediaPlayer.seekTo(0);
                    setPlaybackState(ExoPlayer.STATE_READY);
                }
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Sent even when playbackState is unchanged, so listeners learn the new playWhenReady.
            notifyState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        if (isPrepared()) {
            // MediaPlayer takes an int millisecond position, so the long is narrowed to int.
            mediaPlayer.seekTo((int) positionMs);
            // Seeking away from the end returns the state to READY, and playback resumes if it is
            // wanted.
            if (playbackState == ExoPlayer.STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                setPlaybackState(ExoPlayer.STATE_READY);
            }
        } else {
            // Before preparation only the last seek is kept, and onPrepared applies it.
            pendingSeekPosition = positionMs;
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getCurrentPosition() {
        // Before preparation the pending seek position is reported, so a control bar shows where
        // playback will start.
        return isPrepared() ? mediaPlayer.getCurrentPosition() : pendingSeekPosition;
    }

    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : -1;
    }

    public void release() {
        rendererBuilder.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        surface = null;
        // The state is assigned directly, so listeners are not told about the release.
        playbackState = ExoPlayer.STATE_IDLE;
    }

    private boolean isPrepared() {
        return mediaPlayer != null && (playbackState == ExoPlayer.STATE_READY
                || playbackState == ExoPlayer.STATE_BUFFERING || playbackState == ExoPlayer.STATE_ENDED);
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state is assigned directly instead of through setPlaybackState, so listeners get a
        // single notification at the end, after the seek and the start.
        playbackState = ExoPlayer.STATE_READY;
        // A pending position of 0 needs no seek, since playback starts there anyway.
        if (pendingSeekPosition > 0) {
            mp.seekTo((int) pendingSeekPosition);
        }
        pendingSeekPosition = 0;
        if (playWhenReady) {
            mp.start();
        }
        notifyState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlaybackState(ExoPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setPlaybackState(ExoPlayer.STATE_IDLE);
        ExoPlaybackException error = new ExoPlaybackException("MediaPlayer error " + what + ", " + extra);
        for (Listener listener : listeners) {
            listener.onError(error);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlaybackState(ExoPlayer.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlaybackState(ExoPlayer.STATE_READY);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // MediaPlayer reports 0 by 0 when the size is not yet known or there is no video, and such
        // sizes are skipped.
        if (width == 0 || height == 0) {
            return;
        }
        for (Listener listener : listeners) {
            // Reported with no rotation to apply and square pixels.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    private class PlayerControl implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            long duration = ButtonPlayer.this.getDuration();
            // An unknown duration of -1 is shown to the controller as 0.
            return duration < 0 ? 0 : (int) duration;
        }

        @Override
        public int getCurrentPosition() {
            return (int) ButtonPlayer.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            ButtonPlayer.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            // Reports the wish to play rather than MediaPlayer.isPlaying, so the controller shows
            // playing while the media is preparing or buffering with playWhenReady set.
            return playWhenReady && playbackState != ExoPlayer.STATE_ENDED;
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
        }
    }
}
