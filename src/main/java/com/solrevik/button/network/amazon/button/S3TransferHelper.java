/*
 * Entry point for moving files to and from S3 storage. After init creates the TransferUtility,
 * fileUpload and fileDownload hand requests to it and attach the caller's listener to the returned
 * observer. Each observer is recorded by file name, so download state can be looked up later by
 * that key. Both methods return null when init has not succeeded or no transfer could be started.
 */
package com.solrevik.button.network.amazon.button;

import android.content.Context;

import com.solrevik.button.stories.conversation.audio.AudioManager;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class is responsible for uploading files to and downloading files from AmazonS3 cloud.
 */
public class S3TransferHelper {

    public static final S3TransferHelper INSTANCE = new S3TransferHelper();

    private static S3TransferHelper instance = new S3TransferHelper();
    /**
     * Observers are keyed by the remote file name; a new transfer with the same name replaces the
     * earlier entry.
     */
    private HashMap<String, TransferObserver> uploadTransfers = new HashMap<>();
    private HashMap<String, TransferObserver> downloadTransfers = new HashMap<>();
    private AudioManager downloadListener;
    private ExecutorService threadExecutor = Executors.newSingleThreadExecutor();

    private TransferUtility transferUtility;
    private boolean inited;

    public S3TransferHelper() {

    }

    public static S3TransferHelper getInstance() {
        return instance;
    }

    /**
     * A null context is rejected before anything else. A creation failure is logged and leaves
     * inited false, so a later call tries again; once inited is true, further calls return true at
     * once.
     */
    public boolean init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cant't be NULL");
        }

        if (!inited) {
            try {
                transferUtility = new TransferUtility();
                inited = true;
            } catch (Throwable e) {
                Timber.e(e);
                inited = false;
            }
        }
        return inited;
    }

    /**
     * Starts a file upload and returns the TransferObserver object used to
     * follow the upload.
     */
    public TransferObserver fileUpload(String bucket, String fileName, File file, TransferListener transferListener) {
        TransferObserver observer = null;

        // Still null when init has not yet succeeded.
        if (transferUtility == null) {
            Timber.i("Wrong Initialization.");
            return observer;
        }

        // This call blocks while a signed URL is fetched over the websocket, up to the utility's
        // timeout. It returns null if no live manager or no URL was available.
        observer = transferUtility.upload(bucket, fileName, file);
        if(observer == null){
            return observer;
        }

        if(transferListener!=null) {
            observer.setTransferListener(transferListener);
            // The listener is told the current state right away, because the transfer task may
            // already be running on the pool before the listener was attached.
            transferListener.onStateChanged(observer.getId(), observer.getState());
        }

        uploadTransfers.put(fileName, observer);
        return observer;
    }

    public TransferObserver fileDownload(String bucket, String fileName, File file, TransferListener progressListener) {
        TransferObserver observer = null;

        if (transferUtility == null) {
            Timber.i("Wrong Initialization.");
            return observer;
        }

        observer = transferUtility.download(bucket, fileName, file);
        if(observer != null){
            if(progressListener!=null) {
                observer.setTransferListener(progressListener);
                progressListener.onStateChanged(observer.getId(), observer.getState());
            }

            downloadTransfers.put(fileName, observer);
        }else {
            Timber.i("downloadFile null");
        }
        return observer;
    }

    public TransferState getDownloadingState(String extMediaId) {
        // Returns null when no download was recorded under this key.
        TransferObserver observer = downloadTransfers.get(extMediaId);
        return observer == null ? null : observer.getState();
    }

    public TransferObserver getDownloading(String extMediaId) {
        return downloadTransfers.get(extMediaId);
    }

    public void cancelDownload(TransferObserver observer) {
        // Call this only after init has succeeded; transferUtility is null until then.
        transferUtility.cancel(observer.getId());
    }

    public void setDownloadListener(AudioManager downloadListener) {
        this.downloadListener = downloadListener;
    }

    public boolean isInited() {
        return inited;
    }
}
