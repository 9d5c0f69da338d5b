/*
 * Callback contract through which call events are handed to a receiver, one CallEvent per call.
 */
package com.solrevik.button.websocket;

import com.solrevik.button.websocket.events.call.CallEvent;

public interface CallMessageReceiverInterface {
    void sigMessageReceived(CallEvent event);
}
