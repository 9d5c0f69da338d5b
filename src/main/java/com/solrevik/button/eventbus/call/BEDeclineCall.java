/*
 * Carries only a call id string, stored as given, null included, and returned by getCallId.
 */
package com.solrevik.button.eventbus.call;

public class BEDeclineCall {
    private final String callId;

    public BEDeclineCall(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
