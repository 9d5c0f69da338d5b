package com.solrevik.button.network.amazon.button;

/**
 * Callbacks for a TransferObserver. fileUpload and fileDownload call onStateChanged once,
 * synchronously, right after attaching the listener.
 */
public interface TransferListener {

    /**
     * Called when there is an error in the transfer operation.
     *
     * @param id The ID of the {@link TransferObserver}
     * @param e  The exception that the error occurred
     */
    void onError(int id, Exception e);

    /**
     * Called when the progress of the transfer has changed.
     *
     * @param id         The ID of the {@link TransferObserver}
     * @param bytesCurrent The total bytes transferred
     * @param bytesTotal The total bytes of the transfer
     */
    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    /**
     * Called when the state of the TransferObserver has changed.
     *
     * @param id    The ID of the {@link TransferObserver}
     * @param state The {@link TransferState} of the object
     */
    void onStateChanged(int id, TransferState state);
}
