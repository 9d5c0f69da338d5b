/*
 * Keeps an int type set in the constructor; the field is not final, but the class never reassigns
 * it.
 */
package com.solrevik.button.eventbus.common;

public class BEOpenSearchScreen {

    private int type;

    public BEOpenSearchScreen(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
