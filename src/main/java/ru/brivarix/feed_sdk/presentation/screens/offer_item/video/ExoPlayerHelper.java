/*
 * A lazily created singleton owns one SimpleExoPlayer together with the view it draws in, the
 * listener and the VideoInfo being played. init builds the player or reuses it, and releasePlayer
 * tears all of that down. For each playback, init prepares either the notice or the video, and
 * onPlayerStateChanged or onPlayerError switches from the notice to the video. A main-looper
 * Runnable polls progress every half second while a player exists. isNoticePlaying gates both the
 * progress polling and getPlayProgress, so time spent in the notice never counts toward the video.
 * Apart from getInstance, the fields have no locking.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.PlayerChangeListener;
import ru.brivarix.feed_sdk.presentation.widget.player.FSSimpleExoPlayerView;

/**
 * The one video player of the SDK, shared by the offer screen and the full screen player so the
 * video goes on where it was when the screen changes. It plays the notice clip first when the
 * video has one that was not shown yet, then the video from the saved position, and tells its
 * listener when playback passes each quarter of the video.
 */
public class ExoPlayerHelper implements ExoPlayer.EventListener {

    private static final String USER_AGENT = "OfferSDK";
    /**
     * Milestones are percentages rounded down to multiples of this step, giving 0, 25, 50, 75 or
     * 100.
     */
    private static final int PERCENTAGE_STEP = 25;
    /**
     * Polling period of the progress checker, so a milestone is noticed about half a second after
     * it is passed at most.
     */
    private static final long PROGRESS_CHECK_INTERVAL_MS = 500;

    /**
     * Written only by getInstance, and kept for the life of the process once created.
     */
    private static ExoPlayerHelper instance;

    @Nullable
    private SimpleExoPlayer player;
    @Nullable
    private FSSimpleExoPlayerView playerView;
    @Nullable
    private PlayerChangeListener playerChangeListener;
    @Nullable
    private VideoInfo videoInfo;
    private boolean isNoticePlaying;
    /**
     * Highest milestone reported for the current video. Only init resets it, to 0, and only when
     * it starts a different video, so moving the same video between screens does not report
     * earlier quarters again.
     */
    private int generalizedPercentage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself only while a player exists. releasePlayer also removes any pending post,
     * so the loop stops after a release.
     */
    private final Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            checkProgress();
            if (player != null) {
                handler.postDelayed(this, PROGRESS_CHECK_INTERVAL_MS);
            }
        }
    };

    private ExoPlayerHelper() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ExoPlayerHelper getInstance() {
        if (instance == null) {
            instance = new ExoPlayerHelper();
        }
        return instance;
    }

    public void setPlayerChangeListener(@Nullable PlayerChangeListener playerChangeListener) {
        this.playerChangeListener = playerChangeListener;
    }

    /**
     * Shows the video of videoInfo in playerView. The player already playing this video is moved
     * to playerView and goes on; another video starts from videoInfo's position.
     */
    public void init(@NonNull FSSimpleExoPlayerView playerView, @NonNull VideoInfo videoInfo) {
        // Uses the application context, so the player and its data sources do not keep a reference
        // to the activity that owns playerView.
        Context context = playerView.getContext().getApplicationContext();
        // The video counts as the same when a live player exists and its stored URL equals the new
        // one; a null stored URL never matches, so the player is rebuilt. For example, when the
        // offer screen and the full screen player pass the same URL, the running player and its
        // position are kept.
        boolean sameVideo = player != null && this.videoInfo != null
                && this.videoInfo.getUrl() != null && this.videoInfo.getUrl().equals(videoInfo.getUrl());
        // Detaches the player from the previous view, so the old view no longer renders it.
        if (this.playerView != null && this.playerView != playerView) {
            this.playerView.setPlayer(null);
        }
        if (!sameVideo) {
            // releasePlayer clears the listener, so it is saved before the call and restored
            // after. Without this, a listener set before init would be lost.
            PlayerChangeListener listener = playerChangeListener;
            releasePlayer();
            playerChangeListener = listener;
            // A new video counts its milestones from zero.
            generalizedPercentage = 0;
            player = ExoPlayerFactory.newSimpleInstance(context,
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
            player.addListener(this);
            NoticeInfo noticeInfo = videoInfo.getNoticeInfo();
            // The notice plays only when it exists, has not been shown yet and has a URL;
            // otherwise the main video is prepared at once.
            if (noticeInfo != null && !noticeInfo.isShown() && noticeInfo.getUrl() != null) {
                isNoticePlaying = true;
                player.prepare(buildMediaSource(context, noticeInfo.getUrl()));
            } else {
                prepareVideo(context, videoInfo);
            }
            // Starts polling for the new player. The same-video path skips this because that loop
            // is already running.
            handler.post(progressChecker);
        }
        this.playerView = playerView;
        this.videoInfo = videoInfo;
        // Applied on both paths, so the play or pause state carried in videoInfo wins; for
        // example, a paused video stays paused when it moves to full screen.
        player.setPlayWhenReady(videoInfo.isPlayWhenReady());
        playerView.setPlayer(player);
    }

    /**
     * @return position reached in the video, in milliseconds; the saved one while the notice
     * plays or no player is running
     */
    public long getPlayProgress() {
        // While the notice plays, the player position belongs to the notice, so the saved video
        // position is returned instead, or 0 when there is no videoInfo.
        if (player == null || isNoticePlaying) {
            return videoInfo != null ? videoInfo.getProgress() : 0L;
        }
        // Clamped so that a negative reading never leaves this method.
        return Math.max(0L, player.getCurrentPosition());
    }

    public boolean getPlayWhenReady() {
        return player != null && player.getPlayWhenReady();
    }

    /**
     * @return the last quarter of the video passed: 25, 50, 75 or 100, or 0 before the first
     */
    public int getGeneralizedPercentage() {
        return generalizedPercentage;
    }

    /**
     * Stops polling first, then releases the player and detaches the view. It also clears the
     * listener, the notice flag and videoInfo, so the next init of any URL builds a fresh player.
     * generalizedPercentage is left here and reset by init instead.
     */
    public void releasePlayer() {
        handler.removeCallbacks(progressChecker);
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView = null;
        }
        playerChangeListener = null;
        isNoticePlaying = false;
        videoInfo = null;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // When the notice ends, it is marked shown on the shared NoticeInfo so that a later init
        // with the same videoInfo skips it. Playback then switches to the main video and returns
        // before any progress check.
        if (playbackState == ExoPlayer.STATE_ENDED && isNoticePlaying && player != null && videoInfo != null) {
            if (videoInfo.getNoticeInfo() != null) {
                videoInfo.getNoticeInfo().setShown(true);
            }
            playVideoAfterNotice();
            return;
        }
        if (playbackState == ExoPlayer.STATE_ENDED) {
            // Checks once more at the end, so 100 is reported even when the end falls between two
            // polls.
            checkProgress();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A failing notice is skipped and the main video is prepared in its place. Errors in the
        // main video get no further handling here.
        if (isNoticePlaying && player != null && videoInfo != null) {
            playVideoAfterNotice();
            return;
        }
        // the view keeps showing the last frame; the user may start again
    }

    /** Ends the notice and prepares the main video in its place. */
    private void playVideoAfterNotice() {
        isNoticePlaying = false;
        // The view is needed only for its context. Without a view, the player stays on the ended
        // notice and the video is never prepared.
        if (playerView != null) {
            prepareVideo(playerView.getContext().getApplicationContext(), videoInfo);
        }
    }

    private void prepareVideo(Context context, VideoInfo videoInfo) {
        // Nothing is prepared without a player or a URL. The seek follows prepare, so the video
        // starts at the saved position in milliseconds.
        if (player == null || videoInfo.getUrl() == null) {
            return;
        }
        player.prepare(buildMediaSource(context, videoInfo.getUrl()));
        player.seekTo(videoInfo.getProgress());
    }

    private MediaSource buildMediaSource(Context context, String url) {
        // Builds a new data source factory for each source, with a user agent made from the app
        // context and USER_AGENT.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, USER_AGENT), new DefaultBandwidthMeter());
        // The null handler and listener mean load events are not reported anywhere.
        return new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, new DefaultExtractorsFactory(), null, null);
    }

    private void checkProgress() {
        if (player == null || isNoticePlaying) {
            return;
        }
        long duration = player.getDuration();
        // The duration is not positive until the media is known; returning here avoids dividing by
        // zero.
        if (duration <= 0) {
            return;
        }
        // Once playback has ended, the position is taken as the full duration, so the last check
        // always reaches 100.
        long position = player.getPlaybackState() == ExoPlayer.STATE_ENDED ? duration : player.getCurrentPosition();
        // Example: 37000 ms of a 120000 ms video gives 30 percent, which the next line rounds down
        // to 25.
        int percentage = (int) (position * 100 / duration);
        // The cap keeps a position read past the duration from producing more than 100.
        int reached = Math.min(100, percentage / PERCENTAGE_STEP * PERCENTAGE_STEP);
        // Only a rise is reported, with one callback per poll. Jumping from 0 to 75 between two
        // polls gives a single callback, and getGeneralizedPercentage then reads 75.
        if (reached > generalizedPercentage) {
            generalizedPercentage = reached;
            if (playerChangeListener != null) {
                playerChangeListener.onPercentageReached();
            }
        }
    }
}
