/*
 * Holds one final int id, given at construction and returned by getId.
 */
package com.solrevik.button.eventbus.common;

public class BECloseView {
    private final int id;

    public BECloseView(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
