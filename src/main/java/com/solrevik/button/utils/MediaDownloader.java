/*
 * Downloads media items from an S3 bucket into an app disk cache directory and keeps one transfer
 * observer per media item id. It reports each outcome as an EventBus event and sends progress to
 * listeners that are held weakly. init must run before any other instance method: it sets the
 * context, cache, transfer helper and a HandlerThread whose single handler runs addDownload work
 * and map removals in queue order. When a transfer completes, the file is saved to the cache and
 * optionally copied to the public Downloads directory, then a loaded event is posted and the entry
 * is dropped.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.util.ArrayMap;

import com.solrevik.button.cache.Cache;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.eventbus.common.BEMediaLoadError;
import com.solrevik.button.eventbus.common.BEMediaLoaded;
import com.solrevik.button.network.amazon.button.S3TransferHelper;
import com.solrevik.button.network.amazon.button.TransferListener;
import com.solrevik.button.network.amazon.button.TransferObserver;
import com.solrevik.button.network.amazon.button.TransferState;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaDownloader {
    private static final String DOWNLOAD = "download";
    /**
     * Equals 30 MiB, or 31,457,280 bytes, and is passed as the size when resolving the disk cache
     * directory.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 30;
    private static final String EXT_IMAGE = ".jpg";
    private static final String EXT_VIDEO = ".mp4";
    /**
     * Created eagerly, but its fields stay null until init is called.
     */
    private static final MediaDownloader mediaDownloader = new MediaDownloader();

    private Context appContext;
    private S3TransferHelper s3TransferHelper;
    private Handler handler;
    /**
     * Keyed by media item id. Reads come from caller threads in cancel, download and getDownload,
     * while puts and removes run on the handler thread, so the map is synchronized.
     */
    private final Map<Long, TransferObserver> downloads = Collections.synchronizedMap(new ArrayMap<Long, TransferObserver>());
    /**
     * Cleared references are pruned lazily by removeProgressListener and notifyProgress.
     */
    private final List<WeakReference<OnProgressListener>> progressListeners = new ArrayList<>();
    private Cache cache;

    private MediaDownloader() {
    }

    public static MediaDownloader getInstance() {
        return mediaDownloader;
    }

    /**
     * Calling this again starts another HandlerThread and replaces the handler, so later posts go
     * to the new thread.
     */
    public void init(Context context){
        appContext = context;
        cache = LruCacheImpl.getInstance(appContext);
        s3TransferHelper = S3TransferHelper.getInstance();
        HandlerThread handlerThread = new HandlerThread(this.getClass().getSimpleName(), Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Does nothing for an id that is not tracked. The map removal is queued on the handler, so it
     * runs after any addDownload work already queued.
     */
    public void cancel(long mediaItemId){
        TransferObserver download = downloads.get(mediaItemId);
         if(download != null){
             download.cleanTransferListener();
             s3TransferHelper.cancelDownload(download);
             removeDownload(mediaItemId);
         }
    };

    /**
     * Only a missing, CANCELED or FAILED transfer queues a new download. For example, a FAILED
     * entry is retried, while any state other than the three listed leaves the running transfer
     * alone and only logs for COMPLETED.
     */
    public void download(String bucket, final MediaItem mediaItem, boolean copyToDownloads){
        Timber.d("download: %s, %b", mediaItem, copyToDownloads);
        TransferObserver download = downloads.get(mediaItem.getId());
        if(download != null){
           TransferState state = download.getState();
            switch (state){
                case COMPLETED:
                    Timber.i("Media Download completed");
                    break;
                case CANCELED:
                case FAILED:
                    addDownload(bucket, mediaItem, copyToDownloads);
                    break;
                default:
                    break;
            }

        } else {
            addDownload(bucket, mediaItem, copyToDownloads);
        }
    }

    public void addProgressListener(OnProgressListener progressListener){
        // Removing first keeps one entry per listener when the same listener is added twice.
        removeProgressListener(progressListener);
        progressListeners.add(new WeakReference<>(progressListener));
    }

    public void removeProgressListener(OnProgressListener progressListener){
        // Drops the given listener and any listeners that were already collected
        for(Iterator<WeakReference<OnProgressListener>> iterator = progressListeners.iterator(); iterator.hasNext(); ){
            OnProgressListener listener = iterator.next().get();
            if(listener == null || listener == progressListener){
                iterator.remove();
                // Stops at the first match, so cleared references after it stay until
                // notifyProgress meets them.
                if(listener == progressListener){
                    break;
                }
            }
        }
    }

    public TransferObserver getDownload(MediaItem mediaItem){
        return mediaItem == null ? null : downloads.get(mediaItem.getId());
    }


    /**
     * The state check in download can race with queued work, so the runnable checks the map again
     * before it starts a transfer.
     */
    private void addDownload(final String bucket, final MediaItem mediaItem, final boolean copyToDownloads){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A transfer stored by an earlier queued call is kept unless it was canceled or failed.
                TransferObserver existing = downloads.get(mediaItem.getId());
                if(existing != null && existing.getState() != TransferState.CANCELED
                        && existing.getState() != TransferState.FAILED){
                    return;
                }
                File diskCacheDir = getDiskCacheDir();
                // A failed mkdirs is only logged, and the code carries on to the path check and
                // file creation.
                if(!diskCacheDir.exists()){
                    if(!diskCacheDir.mkdirs()){
                        Timber.d( "Disk cache dir not created");
                    }
                }
                // The media file name comes from the item and may hold separators or "..". The
                // canonical check below rejects any path that resolves outside the cache
                // directory.
                final File mediaFile = new File(diskCacheDir.getPath(), mediaItem.getMediaFile());
                if(!isInsideDir(diskCacheDir, mediaFile)){
                    Timber.w("Media file outside of disk cache dir: %s", mediaItem.getMediaFile());
                    EventBus.getDefault().post(new BEMediaLoadError(mediaItem.getId()));
                    return;
                }
                // Any stale file is deleted and an empty one created so the transfer writes into a
                // fresh file. Failures here are logged but do not stop the download.
                if(mediaFile.exists()){
                    if(!mediaFile.delete()){
                        Timber.d( "Media file not deleted: %s", mediaFile.getName());
                    }
                }
                try {
                    if(!mediaFile.createNewFile()){
                        Timber.d("Media file not created");
                    }
                } catch (IOException e) {
                    Timber.e(e);
                }
                Timber.d( "addDownload");
                TransferObserver download = null;
                try {
                    // The S3 key and the local file name are the same media file string.
                    download = s3TransferHelper.fileDownload(bucket, mediaItem.getMediaFile(), mediaFile, new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                Timber.i("progress: %s", state);
                                switch (state){
                                    case COMPLETED:
                                        // Order matters: cache save, optional copy, then
                                        // BEMediaLoaded, then removal. Any throwable here posts a
                                        // load error instead, and the entry is still removed.
                                        try {
                                            cache.saveFile(mediaItem.getMediaFile(), mediaFile);
                                            if(copyToDownloads){
                                                copyToDownloads(mediaItem, mediaFile);
                                            }
                                            EventBus.getDefault().post(new BEMediaLoaded(mediaItem.getId()));
                                        } catch (Throwable throwable) {
                                            Timber.e(throwable);
                                            EventBus.getDefault().post(new BEMediaLoadError(mediaItem.getId()));
                                        }
                                        // Removal is queued whether the completion steps succeeded
                                        // or threw.
                                        removeDownload(mediaItem.getId());
                                        break;
                                    case CANCELED:
                                    case FAILED:
                                        EventBus.getDefault().post(new BEMediaLoadError(mediaItem.getId()));
                                        removeDownload(mediaItem.getId());
                                        break;
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                Timber.i("progress: %d of %d", bytesCurrent, bytesTotal);
                                // For example, 512 of 2048 bytes gives 25. If bytesTotal is 0, 0/0
                                // is NaN and casts to 0, while any positive bytesCurrent gives
                                // Infinity and casts to Integer.MAX_VALUE.
                                int progress = (int) (bytesCurrent / (float) bytesTotal * 100f);
                                notifyProgress(id, progress);
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                // Errors are only logged here. Listeners and EventBus learn of a
                                // failure only through the CANCELED or FAILED state.
                                Timber.e(ex);
                            }
                        }
                    );
                } catch (Exception ex){
                    Timber.e(ex);
                }

                if(download != null){
                    // Any removeDownload queued by a quick state callback goes to this same
                    // handler, so it cannot run before this put finishes.
                    downloads.put(mediaItem.getId(), download);
                }
            }
        });
    }

    /**
     * Failures are logged and swallowed, so the caller still posts BEMediaLoaded even when the
     * copy did not happen.
     */
    private void copyToDownloads(MediaItem mediaItem, File file) {
        Timber.d("copyToDownloads: %s, %s", mediaItem, file);
        try {
            File dest = getFileForMediaInDownloads(mediaItem);
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if(!isInsideDir(downloadDir, dest)){
                throw new IOException("Destination outside of downloads dir: " + mediaItem.getMediaFile());
            }
            Timber.d("copyToDownloads: %s, %b", dest, dest.exists());
            FileUtils.copyFile(file, dest);
        } catch (IOException e) {
            Timber.w(e);
        }
    }

    /**
     * Runs on whatever thread delivers transfer progress callbacks. Listeners whose references
     * were cleared are removed as the loop passes them.
     */
    private void notifyProgress(int id, int progress) {
        for(Iterator<WeakReference<OnProgressListener>> iterator = progressListeners.iterator(); iterator.hasNext(); ){
            OnProgressListener listener = iterator.next().get();
            if(listener == null){
                iterator.remove();
            } else {
                listener.onProgress(id, progress);
            }
        }
    }

    /**
     * Posting instead of removing directly keeps removals in order with the puts made by queued
     * addDownload runnables.
     */
    private void removeDownload(final long mediaId){
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloads.remove(mediaId);
            }
        });
    }

    public static File getFileForMediaInDownloads(MediaItem mediaItem){
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The name is the media file string plus an extension chosen by the item's type. For
        // example, type 4 with name "abc" gives "abc.mp4" in the public Downloads directory.
        return new File(downloadDir, mediaItem.getMediaFile() + getFileExtension(mediaItem));
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File baseDir, File file){
        try {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops "/data/dl" from matching "/data/dlx/file" as a prefix.
            if(!basePath.endsWith(File.separator)){
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            Timber.w(e);
            return false;
        }
    }

    private static String getFileExtension(MediaItem mediaItem){
        String ext;
        // Type 4 maps to ".mp4", type 3 to ".jpg", and any other type to no extension.
        switch (mediaItem.getType()){
            case 4:
                ext = EXT_VIDEO;
                break;
            case 3:
                ext = EXT_IMAGE;
                break;
            default:
                ext = "";
                break;
        }
        return ext;
    }

    /**
     * Resolves the "download" cache subdirectory with the 30 MiB size. It needs init to have set
     * appContext first.
     */
    public File getDiskCacheDir() {
        return com.solrevik.button.cache.Utils.getDiskCacheDir(appContext, DOWNLOAD, DISK_CACHE_SIZE);
    }

    public interface OnProgressListener {
        /**
         * progress is a whole-number percentage derived from the byte counts, and id is the
         * transfer id, not the media item id.
         */
        void onProgress(int id, int progress);
    }
}
