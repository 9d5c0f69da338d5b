/*
 * Bundles a call id, an int type and a holdCurrent flag. All three are final and set together in
 * the constructor, so a receiver always reads the same triple.
 */
package com.solrevik.button.eventbus.call;

public class BEAcceptCall {
    private final String callId;
    private final int type;
    private final boolean holdCurrent;

    public BEAcceptCall(String callId, int type, boolean holdCurrent) {
        this.callId = callId;
        this.type = type;
        this.holdCurrent = holdCurrent;
    }

    public String getCallId() {
        return callId;
    }

    public int getType() {
        return type;
    }

    public boolean isHoldCurrent() {
        return holdCurrent;
    }
}
