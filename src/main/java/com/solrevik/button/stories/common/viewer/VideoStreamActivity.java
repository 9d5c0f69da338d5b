/*
 * Plays a single video from the Intent's data URI in a full-screen VideoView driven by a
 * MediaController, and closes itself if there is no URI, if the video is not prepared within the
 * load timeout, when playback completes, or on a player error. onCreate arms the timeout and
 * starts loading. onPrepared cancels the timeout, hides the progress view, seeks to any saved
 * position and starts playback. A tap on the root view toggles the controller together with the
 * toolbar and the full-screen window flag.
 */
package com.solrevik.button.stories.common.viewer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import rx.Subscription;

public class VideoStreamActivity extends BaseActivity {

    /**
     * Sentinel for "no position"; real positions are milliseconds as returned by
     * VideoView.getCurrentPosition.
     */
    private static final int NONE = -1;

    private static final String VIDEO_CURRENT_POSITION = "video_current_position";
    /**
     * Milliseconds. The timeout is posted in onCreate and removed in onPrepared and onDestroy, so
     * finish() runs only if preparing takes longer than 20 seconds.
     */
    private static final int LOAD_TIMEOUT = 20000;
    @BindView(R.id.veon_toolbar)
    VeonToolbar veonToolbar;
    @BindView(R.id.root)
    View rootView;
    @BindView(R.id.video)
    VideoView videoView;
    @BindView(R.id.progress)
    View progressView;

    private MediaController mediaController;
    /**
     * Holds a restored position until onPrepared applies it, then returns to NONE.
     */
    private int currentPosition = NONE;
    private Subscription toolbarSubscription;

    /**
     * A single instance is kept in a field so the same object can later be passed to
     * removeCallbacks.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.d("timeoutRunnable");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_stream);
        Intent intent = getIntent();
        // A null intent and an intent without data both end in RESULT_CANCELED.
        final Uri uri = intent == null ? null : intent.getData();
        Timber.d("Play: %s", uri);
        if (uri == null) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        } else {
            // Views are bound only on this branch, so after an early finish the bound fields stay
            // null; onSaveInstanceState checks videoView for that reason.
            unbinder = ButterKnife.bind(this);
            toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);
            // The screen starts with the toolbar hidden and in full-screen mode;
            // toggleControlsVisibility reverses both together.
            veonToolbar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (savedInstanceState != null) {
                // Bundle.getInt returns 0 when the key is absent, and the key is written only for
                // a real position, so a missing key makes playback seek to the start.
                currentPosition = savedInstanceState.getInt(VIDEO_CURRENT_POSITION);
            }
            setOnTouchListeners();
            // Armed before loadVideo so the timeout also covers a setVideoURI call that never
            // leads to onPrepared.
            ExecutorUtils.UI_HANDLER.postDelayed(timeoutRunnable, LOAD_TIMEOUT);
            loadVideo(uri);
        }
    }

    @Override
    protected void onDestroy() {
        SubscriptionUtils.unsubscribe(toolbarSubscription);
        // Without this removal, a pending timeout could call finish() after the activity is
        // already destroyed.
        ExecutorUtils.UI_HANDLER.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A restored position that was never applied is saved in preference to the player's
        // position. For example, after two rotations before preparing, currentPosition is still
        // 5000, so 5000 is saved again rather than the unprepared player's position.
        int position = currentPosition != NONE
                ? currentPosition
                : videoView != null
                    ? videoView.getCurrentPosition()
                    : NONE;
        if (position != NONE) {
            outState.putInt(VIDEO_CURRENT_POSITION, position);
        }
    }

    private void loadVideo(final Uri uri) {
        // The controller is anchored to videoView for placement and uses it as its player, so its
        // play, pause and seek act on videoView.
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        progressView.setVisibility(View.VISIBLE);
        // When the video file ready for playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Timber.d("onPrepared");
                // Once the video is ready, the timeout must no longer be able to close the screen.
                ExecutorUtils.UI_HANDLER.removeCallbacks(timeoutRunnable);
                progressView.setVisibility(View.GONE);
                if (currentPosition != NONE) {
                    videoView.seekTo(currentPosition);
                    // Resetting to NONE means the saved seek is applied only once.
                    currentPosition = NONE;
                }
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Timber.d("onCompletion");
                // The screen closes as soon as the video finishes.
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Timber.d("onError: %d, %d", what, extra);
                // The snackbar is attached to videoView, so it is shown only while that view is
                // still bound.
                if (videoView != null) {
                    Snackbar.make(videoView, R.string.error, Snackbar.LENGTH_SHORT).show();
                    finish();
                }
                return false;
            }
        });
        Timber.d("setVideoURI: %s", uri);
        videoView.setVideoURI(uri);
    }

    private void toggleControlsVisibility() {
        if (mediaController != null) {
            // Hiding restores full-screen mode, while showing first leaves full-screen mode so the
            // toolbar has room.
            if (mediaController.isShowing()) {
                hideControls();
                veonToolbar.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                veonToolbar.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                showControls();
            }
        }
    }

    private void showControls() {
        // Posted to the UI handler, so the controller changes run after the current touch dispatch
        // returns; the null check covers the case where mediaController is still unset when the
        // post runs.
        ExecutorUtils.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (mediaController != null) {
                    mediaController.show();
                }
            }
        });
    }

    private void hideControls() {
        ExecutorUtils.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (mediaController != null) {
                    mediaController.hide();
                }
            }
        });
    }

    private void setOnTouchListeners() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN toggles, so one tap toggles once. Returning true consumes the
                // whole gesture, which keeps the remaining events of that gesture coming to this
                // listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControlsVisibility();
                }
                return true;
            }
        });
    }

}
