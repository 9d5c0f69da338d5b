/*
 * Stores an int status under the name connectStatus; the constructor parameter is status and the
 * getter is getConnectStatus.
 */
package com.solrevik.button.eventbus.common.network;

public class BEServerConnectStatus {
    private final int connectStatus;

    public BEServerConnectStatus(int status) {
        this.connectStatus = status;
    }

    public int getConnectStatus() {
        return connectStatus;
    }
}
