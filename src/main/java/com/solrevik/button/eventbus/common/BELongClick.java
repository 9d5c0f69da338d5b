/*
 * Holds one final int id, set at construction and returned unchanged by getId.
 */
package com.solrevik.button.eventbus.common;

public class BELongClick {
    private final int id;

    public BELongClick(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
