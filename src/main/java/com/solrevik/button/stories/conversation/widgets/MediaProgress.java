/*
 * Shows the upload progress of one media item in an orange-tinted progress bar. setExtMediaId
 * looks the item up on the io thread and picks a matching image or not-yet-uploaded video. If a
 * transfer already exists, the view registers itself as that transfer's upload listener. Otherwise
 * it registers as a pending listener for the media item. MediaUploadManager then calls onProgress
 * and onComplete. pendingId and uploadId record which registrations to remove on rebind or detach.
 */
package com.solrevik.button.stories.conversation.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.solrevik.button.R;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.network.amazon.button.TransferObserver;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.MediaUploadManager;
import com.solrevik.button.websocket.InitializationException;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaProgress extends ProgressBar implements MediaUploadManager.MediaUploadListener {

    private MediaUploadManager mediaUploadManager;
    /**
     * This is the lookup started by the latest setExtMediaId. It is cancelled on rebind and on
     * detach.
     */
    private Subscription subscription;
    /**
     * This is the media item id this view is waiting on as a pending listener. A value of 0 means
     * none is registered.
     */
    private long pendingId;
    /**
     * This is the transfer id this view listens to for progress. A value of 0 means none is
     * registered.
     */
    private int uploadId;

    public MediaProgress(Context context) {
        super(context);
        init(context);
    }

    public MediaProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        int color = ContextCompat.getColor(context, R.color.orange_accent);
        // Both drawables get the same tint, so the indeterminate and determinate states look
        // alike.
        this.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mediaUploadManager = MediaUploadManager.getInstance(context);
    }

    public void setExtMediaId(String extMediaId, int type) {
        checkCurrentState(getContext(), extMediaId, type);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The lookup is cancelled before the listeners are removed. The lookup checks
        // isUnsubscribed right after adding its pending listener, so a registration made during
        // detach is undone there.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;

        if (mediaUploadManager != null) {
            if (pendingId > 0) {
                mediaUploadManager.removePendingListener(pendingId);
            }

            if (uploadId > 0) {
                mediaUploadManager.removeUploadListener(uploadId, this);
            }
        }

        // Resetting these values stops a later rebind from removing listeners that belong to an
        // earlier item.
        uploadId = 0;
        pendingId = 0;
    }

    private void checkCurrentState(Context context, final String extMediaId, final int type) {
        final Context appContext = context.getApplicationContext();
        // Rebinding cancels the previous lookup and drops the previous upload listener. A previous
        // pending listener is replaced only when a different item gets one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (mediaUploadManager != null && uploadId > 0) {
            mediaUploadManager.removeUploadListener(uploadId, this);
        }

        subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    if (subscriber == null || subscriber.isUnsubscribed()) {
                        return;
                    }

                    if (mediaUploadManager == null) {
                        subscriber.onError(new InitializationException("Media Upload Manager not initialized"));
                        return;
                    }

                    // This database lookup runs on the io scheduler. A missing item or a missing
                    // item list ends the lookup through onError.
                    MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithExtId(appContext, extMediaId);

                    if (mediaContentItem == null) {
                        subscriber.onError(new NullPointerException("Not found media content"));
                        return;
                    }

                    List<MediaItem> mediaItemList = mediaContentItem.getMediaItemList();
                    if (mediaItemList == null) {
                        subscriber.onError(new NullPointerException("Not found media item"));
                        return;
                    }

                    boolean transferFound = false;
                    for (MediaItem mediaItem : mediaItemList) {
                        Integer mediaType = mediaItem.getType();
                        // Only normal image and video items are considered, and items with a null
                        // type are skipped.
                        if (mediaType == null || !Values.in(mediaType, MediaItem.IMAGE_NORMAL, MediaItem.VIDEO_NORMAL)) {
                            continue;
                        }

                        // Type 1 takes the first normal image in any state, and type 2 takes the
                        // first normal video not yet UPLOADED. For example, with [uploaded
                        // VIDEO_NORMAL, IMAGE_NORMAL] and type 2, nothing matches, so the
                        // placeholder below is emitted.
                        if ((mediaType == MediaItem.IMAGE_NORMAL && type == 1)
                                || (mediaType == MediaItem.VIDEO_NORMAL && type == 2 && Values.notEqual(mediaItem.getState(), MediaItem.UPLOADED))) {

                            TransferObserver transferObserver = mediaUploadManager.getUpload(mediaItem);
                            // No transfer exists yet, so the view waits for one as a pending
                            // listener. pendingId is written here on the io thread.
                            if (transferObserver == null) {
                                if (pendingId > 0 && mediaItem.getId() != pendingId) {
                                    mediaUploadManager.removePendingListener(pendingId);
                                }
                                pendingId = mediaItem.getId();
                                mediaUploadManager.addPendingListener(mediaItem.getId(), MediaProgress.this);
                                if (subscriber.isUnsubscribed()) {
                                    // The view was detached or rebound meanwhile, so this listener
                                    // is no longer wanted.
                                    mediaUploadManager.removePendingListener(mediaItem.getId());
                                    if (pendingId == mediaItem.getId()) {
                                        pendingId = 0;
                                    }
                                    return;
                                }
                            }

                            // transferObserver is null on the pending path. That null reaches
                            // onNext, which then leaves the bar as it is.
                            subscriber.onNext(transferObserver);
                            transferFound = true;
                            break;
                        }
                    }

                    if(!transferFound){
                        // The placeholder is a non-null value that is not a TransferObserver, so
                        // onNext treats it as finished and hides the bar.
                        subscriber.onNext(Observable.empty());
                    }

                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    // Any exception thrown during the lookup, including from the repository, is
                    // passed to the subscriber as an error.
                    subscriber.onError(throwable);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        if (o instanceof TransferObserver) {
                            TransferObserver transferObserver = (TransferObserver) o;
                            uploadId = transferObserver.getId();
                            // When the byte counts are equal, the upload is already done, so
                            // progress is reset and no listener is added. For example, 500 of 500
                            // bytes resets the bar, while 200 of 500 registers for updates.
                            if (transferObserver.getBytesTotal() == transferObserver.getBytesTransferred()) {
                                setProgress(0);
                            } else {
                                if (mediaUploadManager != null) {
                                    mediaUploadManager.addUploadListener(uploadId, MediaProgress.this);
                                }
                            }
                        } else {
                            // Every value that is not a transfer resets the progress to 0. Only
                            // the non-null placeholder goes on to onComplete.
                            setProgress(0);
                            // A null transfer means the upload is still pending, so the bar stays.
                            if (o != null) {
                                onComplete();
                            }
                        }
                    }
                });
    }

    @Override
    public void onProgress(int progress) {
        // The value is applied as given, so it must fit the bar's max, which is 100 unless changed
        // elsewhere.
        setProgress(progress);
    }

    @Override
    public void onComplete() {
        // INVISIBLE keeps the bar's layout space.
        setVisibility(INVISIBLE);
    }
}
