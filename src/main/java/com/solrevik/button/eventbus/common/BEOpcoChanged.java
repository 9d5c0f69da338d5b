/*
 * Holds one final boolean, isOpco, set in the constructor and returned by isOpco().
 */
package com.solrevik.button.eventbus.common;

public class BEOpcoChanged {

    private final boolean isOpco;

    public BEOpcoChanged(boolean isOpco) {
        this.isOpco = isOpco;
    }

    public boolean isOpco() {
        return isOpco;
    }
}
