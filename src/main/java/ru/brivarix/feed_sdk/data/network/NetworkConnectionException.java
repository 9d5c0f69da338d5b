package ru.brivarix.feed_sdk.data.network;

/**
 * Checked exception for network connectivity failures; the cause constructor keeps the original
 * error.
 */
public class NetworkConnectionException extends Exception {

    public NetworkConnectionException() {
        super();
    }

    public NetworkConnectionException(Throwable cause) {
        super(cause);
    }

}
