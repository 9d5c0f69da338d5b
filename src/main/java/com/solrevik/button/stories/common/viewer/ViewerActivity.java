/*
 * Shows the media of a container or a single avatar. The choice comes from the Intent extras, and
 * the activity finishes when none of them is usable. For a container, a loader reads its media
 * items, and each item is inflated into mediaPlaceholder. Images load through Picasso. Videos are
 * played from the LRU cache or the persistent cache directory, or else downloaded through the
 * presenter, whose progress callbacks and media events drive the video progress bar and start
 * playback. The presenter is attached in onResume and detached in onPause. Playback, preview
 * handling and the video view fields come from VideoPlayerActivity.
 */
package com.solrevik.button.stories.common.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.cache.Cache;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.database.loaders.ModelLoader;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MediaItemRepository;
import com.solrevik.button.eventbus.common.BEMediaLoadError;
import com.solrevik.button.eventbus.common.BEMediaLoaded;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.stories.common.dialogs.InfoDialog;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonUriHelper;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.media.MediaBucketProvider;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

public class ViewerActivity extends VideoPlayerActivity implements ViewerViewInterface, LoaderManager.LoaderCallbacks<List<MediaItem>> {

    /**
     * Loader id; onCreateLoader builds a loader only for this id.
     */
    private static final int MEDIA_CONTAINER_LOAD = 1;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar_video)
    ProgressBar progressBarVideo;
    @BindView(R.id.media_placeholder)
    ViewGroup mediaPlaceholder;

    /**
     * Starts as the NONE placeholder and is replaced in onCreate only when the activity has
     * something to show.
     */
    private ViewerPresenterInterface presenter = ViewerPresenterInterface.NONE;
    /**
     * The id of the item whose download was last requested. Loaded events for other ids are
     * ignored, and a value above 0 makes onPause cancel the loader when finishing.
     */
    private long currentMediaItemId;
    /**
     * -1 means no container was passed, which selects the avatar path.
     */
    private long mediaContainerId;
    private boolean fbAvatar;
    private String avatarId;
    private String avatarBucket;
    /**
     * Set together with initLoader so the first onResume does not restart a loader that was just
     * started.
     */
    private boolean loadersInitCalled;
    private Picasso picasso;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        mediaContainerId = -1;
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mediaContainerId = bundle.getLong("EXTRA_MEDIA_CONTAINER_ID", -1L);
                fbAvatar = bundle.getBoolean("EXTRA_USE_FB_AVATAR", false);
                avatarId = bundle.getString("EXTRA_AVATAR_ID", null);
                avatarBucket = bundle.getString("EXTRA_AVATAR_BUCKET", null);
            }
        }
        // Finishes only when there is no container and both avatar strings are empty; a container
        // id alone is enough to continue.
        if (mediaContainerId == -1 && TextUtils.isEmpty(avatarId) && TextUtils.isEmpty(avatarBucket)) {
            finish();
        } else {
            unbinder = ButterKnife.bind(this);
            final Context context = getApplicationContext();
            picasso = S3PicassoHelper.createPicasso(context);
            toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);
            presenter = ButtonPresentersHolder.getInstance().getViewerPresenter(context);
            if (mediaContainerId != -1L) {
                loadersInitCalled = true;
                getSupportLoaderManager().initLoader(MEDIA_CONTAINER_LOAD, null, this);
            } else {
                loadAvatar();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attach(this, this);
        // Later resumes restart the loader, which re-queries the media items; the first resume
        // after onCreate skips this and then clears the flag.
        if (mediaContainerId != -1L && !loadersInitCalled) {
            getSupportLoaderManager().restartLoader(MEDIA_CONTAINER_LOAD, null, this);
        }
        loadersInitCalled = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the loader only when finishing after a download was requested for some item.
        if (isFinishing() && currentMediaItemId > 0) {
            cancelLoad();
        }
        presenter.detach();
    }

    private void loadAvatar() {
        // Posted to the placeholder so the work runs on its UI queue; the null check covers the
        // field being cleared by unbind before the runnable runs.
        mediaPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlaceholder != null) {
                    mediaPlaceholder.removeAllViews();
                    showProgress();
                    final LayoutInflater inflater = LayoutInflater.from(ViewerActivity.this);
                    inflater.inflate(R.layout.image_preview, mediaPlaceholder);
                    final PhotoView imagePreview = (PhotoView) ButterKnife.findById(ViewerActivity.this, R.id.image_preview);
                    // The avatar path only hides the progress bar on both outcomes and leaves the
                    // preview alone.
                    final Callback callback = new Callback() {

                        @Override
                        public void onSuccess() {
                            hideProgress();
                        }

                        @Override
                        public void onError() {
                            hideProgress();
                        }
                    };

                    // fbAvatar selects AvatarLoader.loadFbAvatar with only avatarId; otherwise the
                    // bucket, id and this activity's Picasso instance are used.
                    if (fbAvatar) {
                        AvatarLoader.loadFbAvatar(ViewerActivity.this, avatarId, imagePreview, callback);
                    } else {
                        AvatarLoader.load(ViewerActivity.this, picasso, avatarBucket, avatarId, imagePreview, -1, callback);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the video view references that showVideo assigns before the parent's teardown
        // runs.
        textureView = null;
        videoFrame = null;
        shutterView = null;
        super.onDestroy();
    }

    @Override
    public Loader<List<MediaItem>> onCreateLoader(final int id, final Bundle args) {
        // Any other id yields null.
        return id == MEDIA_CONTAINER_LOAD
                ? new ModelLoader<List<MediaItem>>(this) {
            @Override
            public List<MediaItem> loadInBackground() {
                // Runs again on every restartLoader from onResume, so the list reflects the
                // database each time the activity returns.
                return MediaItemRepository.getMediaItemsWithContentId(getContext(), mediaContainerId);
            }
        }
                : null;
    }

    @Override
    public void onLoadFinished(final Loader<List<MediaItem>> loader, final List<MediaItem> data) {
        if (data != null) {
            String bucketGiven = null;
            // The container's own bucket is preferred; MediaBucketProvider's bucket is used when
            // the container is missing or has no bucket.
            final MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(getApplicationContext(), mediaContainerId);
            if (mediaContentItem != null) {
                bucketGiven = mediaContentItem.getBucket();
            }
            if (bucketGiven == null) {
                bucketGiven = MediaBucketProvider.getMediaBucket();
            }

            MediaItem previewMediaItem = null;
            // Each image or video posts a runnable that empties mediaPlaceholder, so the last one
            // posted wins. For example, with an image followed by a video, the placeholder ends up
            // showing the video layout.
            for (final MediaItem mediaItem : data) {
                final int type = mediaItem.getType();
                // 3: image, 4: video, 2: preview
                if (type == 3) {
                    showImage(bucketGiven, mediaItem);
                } else if (type == 4) {
                    showVideo(bucketGiven, mediaItem);
                } else if (type == 2) {
                    previewMediaItem = mediaItem;
                }
            }

            // The preview bitmap is used only if it is already in the in-memory cache under the
            // media file name; nothing is fetched here.
            if (previewMediaItem != null && previewMediaItem.getMediaFile() != null) {
                final String preview = previewMediaItem.getMediaFile();
                final LruCacheImpl cache = LruCacheImpl.getInstance(this);
                if (cache != null) {
                    final Bitmap bitmap = cache.getBitmapFromMemCache(preview);
                    if (bitmap != null) {
                        this.preview.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<MediaItem>> loader) {
    }

    private void showProgress() {
        // Swaps to the generic spinner by hiding the video bar and showing progressBar.
        ViewHelper.postViewVisibility(progressBarVideo, View.GONE);
        ViewHelper.postViewVisibility(progressBar, View.VISIBLE);
    }

    private void showProgressVideo() {
        if (progressBarVideo != null) {
            progressBarVideo.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBarVideo != null) {
                        // A maximum of 100 makes the values passed to onProgress percentages.
                        progressBarVideo.setMax(100);
                        progressBarVideo.setVisibility(View.VISIBLE);
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
    }

    private void hideProgressVideo() {
        ViewHelper.postViewVisibility(progressBarVideo, View.GONE);
    }

    private void showImage(final String bucket, final MediaItem mediaItem) {
        mediaPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlaceholder != null) {
                    // On success both the progress bar and the preview are hidden. On error only
                    // the progress bar is hidden, so the preview stays visible.
                    showProgress();
                    mediaPlaceholder.removeAllViews();
                    final LayoutInflater inflater = LayoutInflater.from(ViewerActivity.this);
                    inflater.inflate(R.layout.image_preview, mediaPlaceholder);
                    final PhotoView imagePreview = (PhotoView) ButterKnife.findById(ViewerActivity.this, R.id.image_preview);
                    // The image URI is built from the bucket and the item's media file name.
                    final Uri uri = ButtonUriHelper.createUri(bucket, mediaItem.getMediaFile());
                    picasso.load(uri)
                            .noFade()
                            .into(imagePreview, new Callback() {
                                @Override
                                public void onSuccess() {
                                    hideProgress();
                                    hidePreview();
                                }

                                @Override
                                public void onError() {
                                    hideProgress();
                                }
                            });
                }
            }
        });
    }

    private void showVideo(final String bucket, final MediaItem mediaItem) {
        mediaPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlaceholder != null) {
                    mediaPlaceholder.removeAllViews();
                    final LayoutInflater inflater = LayoutInflater.from(ViewerActivity.this);
                    inflater.inflate(R.layout.video_preview, mediaPlaceholder);
                    // Re-points the inherited view fields at the freshly inflated video layout,
                    // because removeAllViews dropped any earlier ones.
                    rootView = ButterKnife.findById(ViewerActivity.this, R.id.video_root);
                    videoFrame = ButterKnife.findById(ViewerActivity.this, R.id.video_view);
                    textureView = ButterKnife.findById(ViewerActivity.this, R.id.texture_view);
                    shutterView = ButterKnife.findById(ViewerActivity.this, R.id.shutter);

                    // Re-attaches the inherited touch handling to the new rootView, and uses this
                    // activity as the texture's surface listener.
                    setOnTouchListeners();
                    textureView.setSurfaceTextureListener(ViewerActivity.this);
                    showProgressVideo();
                    loadVideo(bucket, mediaItem);
                }
            }
        });
    }

    private void cancelLoad() {
        final Loader<List<MediaItem>> loader = getSupportLoaderManager().getLoader(MEDIA_CONTAINER_LOAD);
        if (loader != null) {
            loader.cancelLoad();
        }
    }

    private void loadVideo(final String bucket, final MediaItem mediaItem) {
        // Lookup order is the LRU cache file first, then a same-named file in the persistent cache
        // directory, then a download. If getInstance returns null, none of these steps runs.
        Cache cache = LruCacheImpl.getInstance(ViewerActivity.this);
        if (cache != null) {
            final File cacheFile = cache.getFile(mediaItem.getMediaFile());
            if (cacheFile != null && cacheFile.exists()) {
                hideProgressVideo();
                hidePreview();
                startPlayingVideo(cacheFile);
            } else {
                final String persistCacheDirPath = Utils.getMediaPersistCacheDirPath(ViewerActivity.this);
                if (TextUtils.isEmpty(persistCacheDirPath)) {
                    if (rootView != null) {
                        Snackbar.make(rootView, R.string.error, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // For example, a media file "a.mp4" and a directory "/x" give "/x/a.mp4".
                    final File persistFile = new File(persistCacheDirPath + File.separator + mediaItem.getMediaFile());
                    if (persistFile.exists()) {
                        hideProgressVideo();
                        hidePreview();
                        startPlayingVideo(persistFile);
                    } else {
                        showProgressVideo();
                        // Recorded before the download request so the matching loaded event can be
                        // recognised.
                        currentMediaItemId = mediaItem.getId();
                        presenter.download(bucket, mediaItem);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(final BEMediaLoaded event) {
        // The progress bar and preview are hidden for every loaded event, but playback starts only
        // for the item this activity requested.
        hideProgressVideo();
        hidePreview();
        final long mediaId = event.getMediaId();
        if (currentMediaItemId == mediaId) {
            final MediaItem mediaItem = MediaItemRepository.getMediaItemWithId(getApplicationContext(), mediaId);
            if (mediaItem != null) {
                final Cache cache = LruCacheImpl.getInstance(getApplicationContext());
                // The file is expected in the LRU cache; if it is not there, the unknown-error
                // dialog is shown instead.
                final File cacheFile = cache.getFile(mediaItem.getMediaFile());
                if (cacheFile != null && cacheFile.exists()) {
                    startPlayingVideo(cacheFile);
                } else {
                    final InfoDialog errorDialog = InfoDialog.newInstance(getString(R.string.VideoView_error_title), getString(R.string.VideoView_error_text_unknown));
                    errorDialog.show(getSupportFragmentManager(), "WRONG_VIDEO");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEMediaLoadError event) {
        hideProgressVideo();
        final InfoDialog videoErrorDialog = InfoDialog.newInstance("", getString(R.string.video_not_ready));
        videoErrorDialog.show(getSupportFragmentManager(), "VIDEO_NOT_READY");
    }

    /**
     * Called by the presenter for the tracked download; 100 hides the bar and other values update
     * it.
     */
    @Override
    public void onProgress(final int progress) {
        if (progress == 100) {
            hideProgressVideo();
        } else {
            // Posted to the UI thread so the bar is updated on the main thread whichever thread
            // reports progress.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBarVideo != null) {
                        progressBarVideo.setProgress(progress);
                    }
                }
            });
        }
    }
}
