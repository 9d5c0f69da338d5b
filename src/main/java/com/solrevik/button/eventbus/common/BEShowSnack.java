/*
 * Holds a message string set once in the constructor and returned as given by getMessage.
 */
package com.solrevik.button.eventbus.common;

public class BEShowSnack {

    private String message;

    public BEShowSnack(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
