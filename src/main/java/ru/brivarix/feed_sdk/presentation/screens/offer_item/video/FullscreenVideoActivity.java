/*
 * Reads the VideoInfo, the offer and its source from the starting intent. It attaches the shared
 * ExoPlayerHelper to its own player view and registers itself as listener with both the view and
 * the helper. Because init finds the same URL already playing, the video goes on without a
 * rebuild. Leaving through the system back or the in-layout button copies the helper's position
 * and play state into VideoInfo and returns it. Milestone, pause and resume callbacks become
 * analytics events only when the offer, its source and the analytics helper are all present.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsHelper;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsItemsConverter;
import ru.brivarix.feed_sdk.presentation.BaseActivity;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEVideoPauseEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEVideoPlayEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEVideoViewEvent;
import ru.brivarix.feed_sdk.presentation.analytics.mapper.AnalyticsEventMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.PlayerChangeListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.widget.player.FSSimpleExoPlayerView;

/**
 * Plays the video of an offer on the whole screen, going on from where the offer screen left it
 * on the shared player. Leaving hands the reached position back under
 * {@link VideoInfo#KEY_VIDEO_INFO}.
 */
public class FullscreenVideoActivity extends BaseActivity implements PlayerChangeListener {

    /**
     * Keys known only to this activity: newIntent writes them and onCreate reads them.
     */
    private static final String EXTRA_VIDEO_INFO = "EXTRA_VIDEO_INFO";
    private static final String EXTRA_OFFER = "EXTRA_OFFER";
    private static final String EXTRA_OFFER_SOURCE = "EXTRA_OFFER_SOURCE";

    private VideoInfo videoInfo;
    @Nullable
    private OfferViewModel offerViewModel;
    @Nullable
    private OfferSDK.OfferSource offerSource;
    private ExoPlayerHelper exoPlayerHelper;

    /**
     * The offer and the source may be null, in which case no analytics events are sent from this
     * screen.
     */
    public static Intent newIntent(Context context, VideoInfo videoInfo, @Nullable OfferViewModel offerViewModel,
                                   @Nullable OfferSDK.OfferSource offerSource) {
        Intent intent = new Intent(context, FullscreenVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_INFO, videoInfo);
        intent.putExtra(EXTRA_OFFER, offerViewModel);
        intent.putExtra(EXTRA_OFFER_SOURCE, offerSource);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_video);

        // A missing extra gives null. The player is then not initialised, and back returns no
        // result.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra(EXTRA_VIDEO_INFO);
        offerViewModel = (OfferViewModel) getIntent().getSerializableExtra(EXTRA_OFFER);
        offerSource = (OfferSDK.OfferSource) getIntent().getSerializableExtra(EXTRA_OFFER_SOURCE);
        exoPlayerHelper = ExoPlayerHelper.getInstance();

        FSSimpleExoPlayerView playerView = findViewById(R.id.view_fs_simple_exo_player);
        playerView.adjustFullScreenButton(true);
        playerView.setPlayerChangeListener(this);
        // Keeps the display on while this view is shown.
        playerView.setKeepScreenOn(true);
        // The full screen button leaves by the same path as back, so the position is handed back
        // either way.
        findViewById(R.id.sdk_exo_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registered before init, which keeps the listener across its internal release, so
        // callbacks from the first poll already reach this activity.
        exoPlayerHelper.setPlayerChangeListener(this);
        if (videoInfo != null) {
            exoPlayerHelper.init(playerView, videoInfo);
        }
    }

    @Override
    public void onBackPressed() {
        if (videoInfo != null) {
            // Read before super.onBackPressed finishes the activity, because the result has to be
            // set before finishing to reach the caller.
            videoInfo.setProgress(exoPlayerHelper.getPlayProgress());
            videoInfo.setPlayWhenReady(exoPlayerHelper.getPlayWhenReady());
            Intent data = new Intent();
            data.putExtra(VideoInfo.KEY_VIDEO_INFO, videoInfo);
            setResult(RESULT_OK, data);
        }
        // Unregistered so the helper stops calling back into this closing activity; the screen
        // that regains the player can register again.
        exoPlayerHelper.setPlayerChangeListener(null);
        super.onBackPressed();
    }

    @Override
    public void onPercentageReached() {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        // Sends an event only when the offer, the source and the analytics helper are all
        // non-null; AnalyticsHelper.getInstance can return null.
        if (offerViewModel != null && analyticsHelper != null && offerSource != null) {
            AEVideoViewEvent event = new AEVideoViewEvent(AnalyticsItemsConverter.getAeOfferFromOfferItem(offerViewModel),
                    offerSource, exoPlayerHelper.getGeneralizedPercentage());
            AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(event);
            analyticsHelper.trackAnalyticsEvent(analyticsEvent);
        }
    }

    @Override
    public void onPlayerPaused() {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        // Same three-way null check as for milestones; a pause with any of them missing is not
        // tracked.
        if (offerViewModel != null && analyticsHelper != null && offerSource != null) {
            AEVideoPauseEvent event = new AEVideoPauseEvent(AnalyticsItemsConverter.getAeOfferFromOfferItem(offerViewModel),
                    offerSource);
            analyticsHelper.trackAnalyticsEvent(AnalyticsEventMapper.transform(event));
        }
    }

    @Override
    public void onPlayerResumed() {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        // Resume is tracked as a play event under the same conditions as pause.
        if (offerViewModel != null && analyticsHelper != null && offerSource != null) {
            AEVideoPlayEvent event = new AEVideoPlayEvent(AnalyticsItemsConverter.getAeOfferFromOfferItem(offerViewModel),
                    offerSource);
            analyticsHelper.trackAnalyticsEvent(AnalyticsEventMapper.transform(event));
        }
    }
}
