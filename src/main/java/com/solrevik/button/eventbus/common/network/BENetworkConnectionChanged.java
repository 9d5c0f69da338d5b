/*
 * Wraps one final connected flag; its true or false value is fixed at construction and read back
 * through isConnected.
 */
package com.solrevik.button.eventbus.common.network;

public class BENetworkConnectionChanged {
    private final boolean connected;

    public BENetworkConnectionChanged(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
