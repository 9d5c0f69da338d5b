/*
 * Forwards download progress from the shared MediaDownloader to the attached view for one tracked
 * transfer, and starts downloads that have not completed.
 */
package com.solrevik.button.stories.common.viewer;

import android.content.Context;

import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.network.amazon.button.TransferObserver;
import com.solrevik.button.network.amazon.button.TransferState;
import com.solrevik.button.utils.MediaDownloader;

public class ViewerPresenter implements ViewerPresenterInterface, MediaDownloader.OnProgressListener {

    private ViewerViewInterface view = ViewerViewInterface.NONE;
    private int progressId;
    private final MediaDownloader mediaDownloader = MediaDownloader.getInstance();

    @Override
    public void attach(final Context context, final ViewerViewInterface view) {
        this.view = view;
    }

    @Override
    public void download(final String buk, final MediaItem mediaItem) {
        TransferObserver progress = mediaDownloader.getDownload(mediaItem);
        // A new download starts when there is no transfer or when the existing one is in any state
        // other than COMPLETED.
        if (progress == null || progress.getState() != TransferState.COMPLETED) {
            mediaDownloader.download(buk, mediaItem, false);
        }
        // 0 means the transfer id is not known yet, and onProgress then adopts the first id it
        // sees.
        progressId = progress != null ? progress.getId() : 0;
        mediaDownloader.addProgressListener(this);
    }

    @Override
    public void detach() {
        view = null;
        mediaDownloader.removeProgressListener(this);
    }

    @Override
    public void onProgress(final int id, final int progress) {
        // For example, with progressId 0 and a first callback for id 7, progressId becomes 7, and
        // callbacks for other ids are not forwarded.
        if (progressId == 0) {
            progressId = id;
        }
        if (progressId == id) {
            view.onProgress(progress);
        }
    }
}
