/*
 * Frame on a black background with two image buttons: a centred play/pause button that this view
 * handles, and a full screen button at the bottom end that is left to the owner. The player is
 * only stored; a tap flips its playWhenReady, refreshes the icon and reports the new state to the
 * listener. The icon follows playWhenReady only on setPlayer and on this view's own taps, so a
 * state change made elsewhere shows only after the next of these.
 */
package ru.brivarix.feed_sdk.presentation.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.PlayerChangeListener;

/**
 * Video view with a play/pause control and a full screen button (id sdk_exo_fullscreen, whose
 * click the owner handles). The user's play and pause taps go to the player and to the
 * PlayerChangeListener.
 */
public class FSSimpleExoPlayerView extends FrameLayout {

    @Nullable
    private SimpleExoPlayer player;
    @Nullable
    private PlayerChangeListener playerChangeListener;
    private final ImageView playPauseButton;
    private final ImageView fullscreenButton;

    public FSSimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public FSSimpleExoPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Both buttons share this square size from resources.
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.player_button_size);

        playPauseButton = new ImageView(context);
        playPauseButton.setContentDescription(context.getString(R.string.player_play_pause));
        addView(playPauseButton, new LayoutParams(buttonSize, buttonSize, Gravity.CENTER));
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        fullscreenButton = new ImageView(context);
        fullscreenButton.setId(R.id.sdk_exo_fullscreen);
        fullscreenButton.setContentDescription(context.getString(R.string.player_fullscreen));
        addView(fullscreenButton, new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.END));
        // Starts with the enter-full-screen icon and, with no player yet, the play icon.
        adjustFullScreenButton(false);
        updatePlayPauseButton();
    }

    /**
     * Shows player in this view; null detaches it.
     */
    public void setPlayer(@Nullable SimpleExoPlayer player) {
        this.player = player;
        // Refreshes the icon from the new player's state; null shows the play icon.
        updatePlayPauseButton();
    }

    @Nullable
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayerChangeListener(@Nullable PlayerChangeListener playerChangeListener) {
        this.playerChangeListener = playerChangeListener;
    }

    /**
     * @param isFullScreen true shows the button that leaves full screen, false the one that enters it
     */
    public void adjustFullScreenButton(boolean isFullScreen) {
        fullscreenButton.setImageResource(isFullScreen ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen);
    }

    private void togglePlayback() {
        // Without a player, a tap changes nothing and the listener is not called.
        if (player == null) {
            return;
        }
        boolean play = !player.getPlayWhenReady();
        player.setPlayWhenReady(play);
        // The icon is updated before the listener runs, so a listener that reads the player sees
        // the state the icon shows. Tapping while playWhenReady is true sets it to false, brings
        // back the play icon and calls onPlayerPaused.
        updatePlayPauseButton();
        if (playerChangeListener != null) {
            if (play) {
                playerChangeListener.onPlayerResumed();
            } else {
                playerChangeListener.onPlayerPaused();
            }
        }
    }

    private void updatePlayPauseButton() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setImageResource(playing ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
    }
}
