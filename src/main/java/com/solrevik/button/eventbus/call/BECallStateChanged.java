/*
 * Wraps a single int state that cannot change after construction; getState returns it.
 */
package com.solrevik.button.eventbus.call;

public class BECallStateChanged {
    private final int state;

    public BECallStateChanged(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
