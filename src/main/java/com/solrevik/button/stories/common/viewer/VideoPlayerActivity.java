/*
 * Base activity that plays one video into a TextureView through a ButtonPlayer, with a
 * MediaController and a toolbar that a touch shows or hides together. startPlayingVideo stores the
 * URI and calls preparePlayer, which builds the controller and player on demand, prepares a new
 * player once, seeks to the saved position and attaches the surface if it already exists;
 * otherwise onSurfaceTextureAvailable attaches it later. releasePlayer, run from onPause and
 * onDestroy, records the position, drops the player and controller and marks that a prepare is
 * needed, so the next preparePlayer starts over. The playerSet flag keeps posted show and hide
 * calls from touching a controller not yet wired to a player, and the position survives recreation
 * through the saved-state bundle.
 */
package com.solrevik.button.stories.common.viewer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.common.viewer.player.ButtonPlayer;
import com.solrevik.button.stories.common.viewer.player.ExtractorRendererBuilder;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import java.io.File;

import rx.Subscription;

public abstract class VideoPlayerActivity extends BaseActivity implements TextureView.SurfaceTextureListener, ButtonPlayer.Listener {

    /**
     * Seek steps in milliseconds for the rewind and fast-forward media keys: 5 seconds back, 15
     * seconds forward.
     */
    private static final int REWIND_OFFSET = 5000;
    private static final int FAST_FORWARD_OFFSET = 15000;

    /**
     * Bundle key for playerPosition, so playback resumes at the same point after the activity is
     * recreated.
     */
    private static final String PLAYER_POSITION = "player_position";

    @BindView(R.id.veon_toolbar)
    protected VeonSimpleToolbar veonToolbar;

    /**
     * Not bound from the layout: preparePlayer creates it on demand and releasePlayer sets it back
     * to null.
     */
    protected MediaController mediaController;

    /**
     * preparePlayer does nothing while this is null.
     */
    @Nullable
    @BindView(R.id.video_root)
    protected View rootView;

    @Nullable
    @BindView(R.id.shutter)
    protected View shutterView;

    @Nullable
    @BindView(R.id.texture_view)
    protected TextureView textureView;

    /**
     * onPause releases the player only when this view is present.
     */
    @Nullable
    @BindView(R.id.video_view)
    AspectRatioFrameLayout videoFrame;

    @BindView(R.id.preview)
    protected ImageView preview;


    /**
     * Unsubscribed in onDestroy.
     */
    protected Subscription toolbarSubscription;

    /**
     * Non-null only between preparePlayer and releasePlayer.
     */
    private ButtonPlayer player;
    /**
     * Playback position in milliseconds, taken at release and restored from the bundle;
     * preparePlayer seeks here.
     */
    private long playerPosition;


    /**
     * Becomes true only after the deferred wiring in preparePlayer has handed the player control
     * to the controller, and false again on release; the posted show and hide calls check it.
     */
    private boolean playerSet;
    /**
     * True for a new player or after an error, so prepare runs once per player and again only once
     * recovery is needed.
     */
    private boolean playerNeedsPrepare;
    protected Uri contentUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only when the activity is recreated; a fresh start keeps position 0.
        if (savedInstanceState != null) {
            playerPosition = savedInstanceState.getLong(PLAYER_POSITION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the position taken at the last release, not the live player position, because
        // releasePlayer is the only place that updates it.
        outState.putLong(PLAYER_POSITION, playerPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoFrame != null) {
            releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the controller popup before the activity is torn down.
        if (mediaController != null) {
            mediaController.hide();
        }
        super.onDestroy();
        // The player may already be null here, because onPause released it.
        if (player != null) {
            releasePlayer();
        }
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    private void releasePlayer() {
        if (player != null) {
            // The position must be read before release so that the next preparePlayer and
            // onSaveInstanceState see where playback stopped.
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
        // Clearing playerSet makes any show or hide still waiting in the handler do nothing.
        playerSet = false;
        playerNeedsPrepare = true;
        // Hidden and dropped with the player. preparePlayer builds a fresh controller on the next start.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = null;
    }

    protected void toggleControlsVisibility() {
        // A touch while the controls are showing hides them and the toolbar and goes fullscreen;
        // any other touch, including one with no controller, brings the toolbar back and leaves
        // fullscreen.
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
            veonToolbar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            veonToolbar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showControls();
        }
    }

    protected void showControls() {
        if (mediaController != null && player != null) {
            // Posted to the UI handler so it runs after work already queued; playerSet is checked
            // again because the player may be released before the post runs. show(0) keeps the
            // controls up until they are hidden.
            ExecutorUtils.UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (playerSet && mediaController != null) {
                        mediaController.show(0);
                    }
                }
            });
        }
    }

    protected void hideControls() {
        if (mediaController != null && player != null) {
            ExecutorUtils.UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (playerSet && mediaController != null) {
                        mediaController.hide();
                    }
                }
            });
        }
    }

    protected void setOnTouchListeners() {
        // Every touch is consumed: ACTION_DOWN toggles the controls, and ACTION_UP calls
        // performClick so click handling still sees a click.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        toggleControlsVisibility();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                    return true;
                }
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back, escape and menu return false so the activity handles them; any other key
                // goes to the controller when one exists.
                return keyCode != KeyEvent.KEYCODE_BACK
                        && keyCode != KeyEvent.KEYCODE_ESCAPE
                        && keyCode != KeyEvent.KEYCODE_MENU
                        && mediaController != null
                        && mediaController.dispatchKeyEvent(event);
            }
        });
    }

    protected void hidePreview() {
        ViewHelper.postViewVisibility(preview, View.GONE);
    }

    protected void startPlayingVideo(File videoFile) {
        // Turns the file into a file URI and plays it like any other URI.
        startPlayingVideo(Uri.fromFile(videoFile));
    }

    protected void startPlayingVideo(Uri videoUri) {
        // contentUri must be set before preparePlayer, because getRendererBuilder reads it only
        // when a new player is built; an existing player keeps its original source.
        contentUri = videoUri;
        preparePlayer(true);
    }

    protected void preparePlayer(final boolean playWhenReady) {
        if (rootView == null) {
            Timber.i("Video player root is null");
            return;
        }

        if (mediaController == null) {
            // Anchored to rootView so the controls appear over the video area.
            mediaController = new KeyCompatibleMediaController(this);
            mediaController.setAnchorView(rootView);
        }

        if (player == null) {
            player = new ButtonPlayer(getRendererBuilder());
            player.addListener(this);
            playerNeedsPrepare = true;
            // Wiring is posted to rootView rather than done here. Both fields are checked again
            // because releasePlayer may run before the post does, and playerSet is set only once
            // the controller has the player control.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (player != null && mediaController != null) {
                        mediaController.setMediaPlayer(player.getPlayerControl());
                        mediaController.setEnabled(true);
                        mediaController.show();
                        playerSet = true;
                    }
                }
            });
        }

        // Runs prepare once per new player, or again after onError has asked for it.
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }

        // A finished video starts again from 0; otherwise playback resumes at the stored position.
        // For example, after a release at 12000 ms, the player seeks to 12000.
        player.seekTo(player.getPlaybackState() == ExoPlayer.STATE_ENDED ? 0 : playerPosition);
        // Resuming from a non-zero position always plays: preparePlayer(false) with a position of
        // 12000 still starts playback.
        player.setPlayWhenReady(playWhenReady || playerPosition != 0);

        // The texture may not exist yet; in that case onSurfaceTextureAvailable attaches the
        // surface once it is ready.
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        if (surfaceTexture != null) {
            player.setSurface(new Surface(surfaceTexture));
        }
    }

    private ButtonPlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(this, "Button");
        // The builder uses the contentUri in place at the moment the player is created.
        return new ExtractorRendererBuilder(this, userAgent, contentUri);
    }

    // SurfaceTextureListener implementation

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player != null) {
            // With no player yet, preparePlayer attaches the surface later instead.
            player.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Do nothing.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) {
            // The player lets go of the surface before the texture goes away. Returning false
            // tells TextureView not to release the SurfaceTexture itself.
            player.blockingClearSurface();
        }
        if (mediaController != null) {
            mediaController.hide();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Do nothing.
    }

    // ButtonPlayer.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // When playback ends, the controls come back up so the user can play again.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }
    }

    @Override
    public void onError(Exception e) {
        // Stays null for exceptions not matched below, so no toast appears, but the player is
        // still marked for re-preparation.
        String errorString = null;
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmEx = (UnsupportedDrmException) e;
            // Below API 18 the device has no DRM support; otherwise the reason picks unsupported
            // scheme or unknown.
            errorString = getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                    : unsupportedDrmEx.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        } else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitEx =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
            // A null decoder name means no decoder was chosen at all: the failure came from
            // querying decoders, from having no secure decoder, or from having none for the MIME
            // type. A non-null name means that decoder was found but could not be created.
            if (decoderInitEx.decoderName == null) {
                if (decoderInitEx.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = getString(R.string.error_querying_decoders);
                } else if (decoderInitEx.secureDecoderRequired) {
                    errorString = getString(R.string.error_no_secure_decoder,
                            decoderInitEx.mimeType);
                } else {
                    errorString = getString(R.string.error_no_decoder,
                            decoderInitEx.mimeType);
                }
            } else {
                errorString = getString(R.string.error_instantiating_decoder,
                        decoderInitEx.decoderName);
            }
        }
        if (!TextUtils.isEmpty(errorString)) {
            Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
        }
        // The next preparePlayer call will run prepare again, so playback can be retried.
        playerNeedsPrepare = true;
        showControls();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthAspectRatio) {
        // The shutter is hidden once decoded frames report a size.
        shutterView.setVisibility(View.GONE);
        // The width is scaled by the pixel aspect ratio before layout: 640 × 1.5 gives 960,
        // truncated to an int.
        ViewHelper.applyVideoRotation(videoFrame, textureView, (int) (width * pixelWidthAspectRatio), height, unappliedRotationDegrees);
    }

    /**
     * A {@link MediaController} that can respond to the fast-forward and rewind media keys.
     */
    protected static final class KeyCompatibleMediaController extends MediaController {

        /**
         * Kept from setMediaPlayer so dispatchKeyEvent can query seek support and the position.
         */
        private MediaController.MediaPlayerControl playerControl;

        public KeyCompatibleMediaController(Context context) {
            super(context);
        }

        @Override
        public void setMediaPlayer(MediaController.MediaPlayerControl playerControl) {
            super.setMediaPlayer(playerControl);
            this.playerControl = playerControl;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            int keyCode = event.getKeyCode();
            // Fast-forward seeks only on key down, for example from 40000 to 55000 ms, but returns
            // true for both down and up so the key is consumed.
            if (playerControl.canSeekForward() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    playerControl.seekTo(playerControl.getCurrentPosition() + FAST_FORWARD_OFFSET);
                    show();
                }
                return true;
            } else if (playerControl.canSeekBackward()
                    && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Rewind moves back 5000 ms, for example from 20000 to 15000.
                    playerControl.seekTo(playerControl.getCurrentPosition() - REWIND_OFFSET);
                    show();
                }
                return true;
            }
            // Keys other than fast-forward or rewind, or those the player cannot seek with, get
            // the default controller handling.
            return super.dispatchKeyEvent(event);
        }
    }
}
