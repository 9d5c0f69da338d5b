/*
 * Stand-in for Fabric's InitializationException (io.fabric.sdk.android, not served by the
 * registry). Written from the project's callers.
 */
package io.fabric.sdk.android;

/**
 * Thrown when a kit or SDK is set up wrongly.
 */
public class InitializationException extends RuntimeException {
    public InitializationException(String detailMessage) {
        super(detailMessage);
    }
}
