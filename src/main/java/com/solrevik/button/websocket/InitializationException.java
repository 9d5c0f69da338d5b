package com.solrevik.button.websocket;

/**
 * Reported when a manager is used before what it needs (the main user, the upload manager) is set up.
 */
public class InitializationException extends Exception {

    public InitializationException(String message) {
        super(message);
    }
}
