package com.solrevik.button.network.amazon.button;

/**
 * States a transfer of a TransferObserver goes through: WAITING until it starts, IN_PROGRESS
 * while bytes move, then COMPLETED, FAILED or CANCELED.
 */
public enum TransferState {
    WAITING,
    WAITING_FOR_NETWORK,
    IN_PROGRESS,
    PAUSED,
    COMPLETED,
    CANCELED,
    FAILED
}
