/*
 * Holds the live status of one transfer: the transferring code pushes state and byte counts in
 * through the setters. The listener, when one is set, is called at once on the caller's thread.
 * Fields are volatile so readers on other threads see the latest values. Each notifying setter
 * copies the listener to a local first, so a concurrent cleanTransferListener cannot null it
 * between the check and the call. setBytesTotal does not notify, so a total set after progress
 * reaches the listener only with the next setBytesTransferred call.
 */
package com.solrevik.button.network.amazon.button;

import java.io.File;

/**
 * Follows one upload or download of TransferUtility: its state and byte counts, each change handed
 * to the TransferListener set on it.
 */
public class TransferObserver {

    private final int id;
    private final String bucket;
    private final String key;
    private final File file;

    /**
     * A new observer reports WAITING until the first setTransferState call, with both byte counts
     * at zero.
     */
    private volatile TransferState transferState = TransferState.WAITING;
    private volatile long bytesTotal;
    private volatile long bytesTransferred;
    private volatile TransferListener transferListener;

    public TransferObserver(int id, String bucket, String key, File file) {
        this.id = id;
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public TransferState getState() {
        return transferState;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    /** Stops handing changes to the listener set before. */
    public void cleanTransferListener() {
        this.transferListener = null;
    }

    public void setTransferState(TransferState transferState) {
        this.transferState = transferState;
        TransferListener listener = transferListener;
        if (listener != null) {
            listener.onStateChanged(id, transferState);
        }
    }

    public void setBytesTotal(long bytesTotal) {
        this.bytesTotal = bytesTotal;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
        TransferListener listener = transferListener;
        if (listener != null) {
            listener.onProgressChanged(id, bytesTransferred, bytesTotal);
        }
    }
}
