/*
 * Shows an offer's cover image with an embedded video player and routes player and click events to
 * the list's listeners. A full bind loads the cover through Glide and prepares the player view.
 * When the item carries video info, it hands the player view to the shared ExoPlayerHelper
 * instance, with this view as its change listener. A partial bind with a PLAY_VIDEO or
 * RESUME_VIDEO payload hides the cover and play button and shows the player instead. Player
 * callbacks go to the VideoEventListener captured by the full bind, so they are dropped until that
 * bind has run.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.VideoEventListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.CoverImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.ExoPlayerHelper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.VideoInfo;
import ru.brivarix.feed_sdk.presentation.widget.player.FSSimpleExoPlayerView;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class CoverImageItemView<T extends CoverImageItem> extends ItemView<OfferDetailsItem> implements PlayerChangeListener {

    private static final String TAG = CoverImageItemView.class.getSimpleName();

    /**
     * These views are looked up by the full bind and kept on this item view.
     */
    private ImageView ivPreviewPicture;
    private ImageView ivPlayButton;
    private View fullscreenButton;
    /**
     * Captured from the constructor's event listener during the full bind; while it is null, the
     * player callbacks do nothing.
     */
    private VideoEventListener videoCustomListener;
    private FSSimpleExoPlayerView viewFsSimpleExoPlayer;
    private VideoInfo videoInfo;

    public CoverImageItemView(T value, OnItemViewClickListener onItemViewClickListener,
                              VideoEventListener videoEventListener) {
        super(value, onItemViewClickListener, videoEventListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_cover_image;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void bind(View view) {
        Log.d(TAG, "bind: ");
        CoverImageItem coverImageItem = (CoverImageItem) value;
        VideoInfo videoInfo = coverImageItem.getVideoInfo();
        videoCustomListener = (VideoEventListener) getEventListener();
        Preconditions.checkNotNull(videoCustomListener);

        ivPreviewPicture = view.findViewById(R.id.iv_preview_picture);
        ivPlayButton = view.findViewById(R.id.iv_play);
        fullscreenButton = view.findViewById(R.id.sdk_exo_fullscreen);
        viewFsSimpleExoPlayer = view.findViewById(R.id.view_fs_simple_exo_player);
        // The player view is prepared on every full bind: it takes focus and keeps the screen on
        // while it is shown.
        viewFsSimpleExoPlayer.requestFocus();
        viewFsSimpleExoPlayer.adjustFullScreenButton(false);
        viewFsSimpleExoPlayer.setKeepScreenOn(true);

        if (videoInfo != null) {
            // The helper's listener is cleared before this view is set on it. The player is
            // initialised only when video info is present, so an item without video shows just the
            // cover.
            ExoPlayerHelper.getInstance().setPlayerChangeListener(null);
            ExoPlayerHelper.getInstance().setPlayerChangeListener(this);
            ExoPlayerHelper.getInstance().init(viewFsSimpleExoPlayer, videoInfo);
        }

        Glide.with(view.getContext()).load(coverImageItem.getCoverImage()).into(ivPreviewPicture);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemViewClickListener().onItemViewClicked(CoverImageItemView.this, v.getId());
            }
        };

        // Existing listeners are cleared before new ones are set, since the row view may still
        // carry listeners from an earlier bind. The click code is the clicked view's id, so the
        // receiver can tell the play button from the fullscreen button.
        ivPlayButton.setOnClickListener(null);
        fullscreenButton.setOnClickListener(null);
        viewFsSimpleExoPlayer.setPlayerChangeListener(null);

        ivPlayButton.setOnClickListener(onClickListener);
        fullscreenButton.setOnClickListener(onClickListener);
        viewFsSimpleExoPlayer.setPlayerChangeListener(this);
    }

    @Override
    public void bind(View view, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof Payload && (payload == Payload.PLAY_VIDEO || payload == Payload.RESUME_VIDEO)) {
                    ImageView ivPlayButton = view.findViewById(R.id.iv_play);
                    ImageView ivPreviewPicture = view.findViewById(R.id.iv_preview_picture);
                    FSSimpleExoPlayerView viewFsSimpleExoPlayer = view.findViewById(R.id.view_fs_simple_exo_player);
                    View fullscreenButton = view.findViewById(R.id.sdk_exo_fullscreen);

                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOnItemViewClickListener().onItemViewClicked(CoverImageItemView.this, v.getId());
                        }
                    };

                    ivPlayButton.setOnClickListener(null);
                    fullscreenButton.setOnClickListener(null);
                    viewFsSimpleExoPlayer.setPlayerChangeListener(null);

                    ivPlayButton.setOnClickListener(onClickListener);
                    fullscreenButton.setOnClickListener(onClickListener);
                    viewFsSimpleExoPlayer.setPlayerChangeListener(this);

                    // This switches from cover to player: the play button and the cover picture
                    // are removed from layout, and the player becomes visible.
                    ivPlayButton.setVisibility(View.GONE);
                    ivPreviewPicture.setVisibility(View.GONE);
                    viewFsSimpleExoPlayer.setVisibility(View.VISIBLE);

                    // Video info is read from the item, which setVideoInfo may have filled after
                    // the full bind.
                    VideoInfo videoInfo = ((CoverImageItem) value).getVideoInfo();
                    if (videoInfo != null) {
                        ExoPlayerHelper.getInstance().setPlayerChangeListener(null);
                        ExoPlayerHelper.getInstance().setPlayerChangeListener(this);
                        ExoPlayerHelper.getInstance().init(viewFsSimpleExoPlayer, videoInfo);
                    }
                }
            }
        }

    }

    /**
     * Stores the video info on the wrapped item rather than on this view, so the next bind picks
     * it up.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        CoverImageItem coverImageItem = (CoverImageItem) value;
        coverImageItem.setVideoInfo(videoInfo);
    }

    /**
     * Each player change callback is forwarded with this view as its source.
     */
    @Override
    public void onPlayerResumed() {
        if (videoCustomListener != null) {
            videoCustomListener.onPlayerResumed(this);
        }
    }

    @Override
    public void onPlayerPaused() {
        if (videoCustomListener != null) {
            videoCustomListener.onPlayerPaused(this);
        }
    }

    @Override
    public void onPercentageReached() {
        if (videoCustomListener != null) {
            videoCustomListener.onPercentageReached(this);
        }
    }

    /**
     * Markers for partial binds; both produce the same switch from cover to player.
     */
    public enum Payload {
        PLAY_VIDEO,
        RESUME_VIDEO
    }
}
